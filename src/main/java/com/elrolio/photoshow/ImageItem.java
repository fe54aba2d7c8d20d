/*
 * Path and selection flag for one image; AlbumHelper creates it and ImageGridAdapter flips the
 * flag.
 */
package com.elrolio.photoshow;

public class ImageItem {
	/** 图片路径 */
	public String imagePath;
	/** 是否选中 */
	public boolean isSelected;
}
