/*
 * One headline (or activity) list item with read and write access to its fields. Ids are kept as
 * strings as received, and every text field starts as an empty string, so getters return null only
 * if a setter was given null.
 */
package com.belrimex.szcity.data;

/**
 * 头条（或活动）列表中的一项
 */
public class HandlinesBasicInfo {
	/** 帖子id */
	private String tid = "";
	/** 板块id */
	private String fid = "";
	/** 标题 */
	private String title = "";
	/** 作者 */
	private String author = "";
	/** 图片地址 */
	private String img = "";
	/** 链接 */
	private String url = "";
	/** 摘要 */
	private String descrip = "";
	/** 回复数 */
	private int replies = 0;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	/**
	 * The reply count has only a getter in this class and starts at 0.
	 */
	public int getReplies() {
		return replies;
	}
}
