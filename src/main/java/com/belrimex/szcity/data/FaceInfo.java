/*
 * A face icon: its name and image path, both readable, with no setters in this class.
 */
package com.belrimex.szcity.data;

/**
 * 表情：名称和图片路径
 */
public class FaceInfo {
	/** 表情名 */
	private String name = "";
	/** 图片路径 */
	private String path = "";

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
