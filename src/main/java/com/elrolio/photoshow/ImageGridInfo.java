package com.elrolio.photoshow;

public class ImageGridInfo {

	/** 是否是图片*/
	public boolean type;
	/** 图片路径*/
	public String path;
}
