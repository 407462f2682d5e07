/*
 * Holds the fields of one data element of the group-buying XML as plain strings. Original price,
 * current price, discount and buyer count stay text exactly as given; nothing here parses or
 * checks them, so callers that need numbers must convert them and handle malformed values
 * themselves. Every field starts as an empty string, so an unset field is "" and not null.
 */
package com.belrimex.szcity.data;

/**
 * 团购信息 xml 中 data 标签的内容（UrlInfo.getData 填写）
 */
public class Data {
	/** 网站 */
	private String website = "";
	/** 网址 */
	private String siteurl = "";
	/** 城市 */
	private String city = "";
	/** 类型 */
	private String type = "";
	/** 标识 */
	private String signid = "";
	/** 标题 */
	private String title = "";
	/** 图片 */
	private String image = "";
	/** 开始时间 */
	private String startTime = "";
	/** 结束时间 */
	private String endTime = "";
	/** 原价 */
	private String value = "";
	/** 现价 */
	private String price = "";
	/** 折扣 */
	private String rebate = "";
	/** 已购人数 */
	private String bought = "";

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setSiteurl(String siteurl) {
		this.siteurl = siteurl;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSignid(String signid) {
		this.signid = signid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setBought(String bought) {
		this.bought = bought;
	}
}
