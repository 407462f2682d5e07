/*
 * Pairs a loc string, empty by default, with a Data object made in the constructor, so getData
 * never returns null.
 */
package com.belrimex.szcity.data;

/**
 * 从屏幕解析的Url xml解析后保存在此类中
 *
 */
public class UrlInfo {
	/**
	 * xml中标签loc的值
	 */
	private String loc = "";
	/**
	 * xml中标签data的值
	 */
	private Data data =null;
	
	public UrlInfo () {
		data = new Data();
	}
	
	public void setLoc (String loc) {
		this.loc = loc;
	}
	
	public String getLoc () {
		return loc;
	}
	
	public Data getData () {
		return data;
	}
}
