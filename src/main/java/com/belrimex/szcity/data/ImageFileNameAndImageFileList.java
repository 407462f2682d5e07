/*
 * Pairs a picture folder name with the paths of its pictures. The path list exists from
 * construction and is returned live, so callers add paths to it directly.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

/**
 * 手机中的一个图片文件夹：文件夹名及其中图片的路径
 */
public class ImageFileNameAndImageFileList {
	private String imageFileName = "";
	private ArrayList<String> imageFileList = new ArrayList<String>(1);

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	/**
	 * Returns the live list of picture paths; callers fill it directly.
	 */
	public ArrayList<String> getImageFileList() {
		return imageFileList;
	}
}
