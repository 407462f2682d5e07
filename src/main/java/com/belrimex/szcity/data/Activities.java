/*
 * One entry of an activity list, holding each field as the raw string it was given. Every field
 * starts as an empty string, so a field that was never set reads as "" rather than null, while
 * each setter stores exactly what it receives, null included.
 */
package com.belrimex.szcity.data;

/**
 * 活动列表中的一项（DataDispose.getActivitiesInfo 填写）
 */
public class Activities {
	/** 活动id */
	private String aid = "";
	/** 分类id */
	private String classid = "";
	/** 标题 */
	private String title = "";
	/** 链接 */
	private String href = "";
	/** 图标地址 */
	private String logo = "";
	/** 开始时间 */
	private String stime = "";
	/** 结束时间 */
	private String etime = "";
	/** 地点 */
	private String address = "";
	/** 帖子id */
	private String tid = "";
	/** 描述 */
	private String depict = "";

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}
}
