/*
 * Pairs a URL string with a second string kept for it. The constructor sets both, and the setters
 * can replace either later.
 */
package com.belrimex.szcity.data;

public class UrlCache {
	/**
	 * 当前使用的Url地址
	 */
	String urlString = "";
	/**
	 * 保存对应的二级子类Url Data类中包含该Url地址的数据
	 */
	String urlCache = "";
	
	public UrlCache (String UrlString, String UrlCache) {
		urlString = UrlString;
		urlCache = UrlCache;
	}
	
	public String getUrlString() {
		return urlString;
	}
	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
	public String getUrlCache() {
		return urlCache;
	}
	public void setUrlCache(String out) {
		this.urlCache = out;
	}
}
