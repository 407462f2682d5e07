/*
 * One promotion post entry: link, push time, title, author, date, counts and post id. All are
 * strings kept as received, counts included, and each starts empty; the class exposes only
 * setters.
 */
package com.belrimex.szcity.data;

/**
 * 促销帖子
 */
public class PromotionPost {
	/** 链接 */
	private String url = "";
	/** 推送时间 */
	private String allPushTime = "";
	/** 标题 */
	private String title = "";
	/** 作者 */
	private String author = "";
	/** 发表时间 */
	private String postdate = "";
	/** 浏览数 */
	private String views = "";
	/** 回复数 */
	private String replies = "";
	/** 帖子id */
	private String tid = "";

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAllPushTime(String allPushTime) {
		this.allPushTime = allPushTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}
