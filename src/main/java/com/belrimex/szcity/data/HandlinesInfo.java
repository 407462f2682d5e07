/*
 * Keeps two lists of HandlinesBasicInfo, one for image items and one for text items. The getters
 * return the live lists, so callers fill them in place.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

public class HandlinesInfo {
	/**
	 * 获取图片爆料的集合
	 */
	private ArrayList<HandlinesBasicInfo> handlinesimg = new ArrayList<HandlinesBasicInfo>();
	/**
	 * 获取文字爆料的集合
	 */
	private ArrayList<HandlinesBasicInfo> handlineslist = new ArrayList<HandlinesBasicInfo>(1);
	
	public ArrayList<HandlinesBasicInfo> getHandlinesImg() {
		return handlinesimg;
	}
	
	public ArrayList<HandlinesBasicInfo> getHandlinesList() {
		return handlineslist;
	}
}
