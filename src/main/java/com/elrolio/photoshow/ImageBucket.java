/*
 * One album folder: its display name and its images, filled by AlbumHelper.
 */
package com.elrolio.photoshow;

import java.util.List;

/**
 * 一个相册文件夹
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
}
