/*
 * One hot post as read from the list: ids, title, author, date, attachment flag and counts. Every
 * value, counts included, is kept as the raw string it arrived as, so views and replies need
 * parsing before any arithmetic, and each field starts empty rather than null.
 */
package com.belrimex.szcity.data;

/**
 * 热门帖子
 */
public class HotPost {
	/** 帖子id */
	private String tid = "";
	/** 板块id */
	private String fid = "";
	/** 标题 */
	private String title = "";
	/** 作者 */
	private String author = "";
	/** 作者id */
	private String authorid = "";
	/** 发表时间 */
	private String postdate = "";
	/** 是否有附件 */
	private String ifupload = "";
	/** 浏览数 */
	private String views = "";
	/** 回复数 */
	private String replies = "";

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public void setIfupload(String ifupload) {
		this.ifupload = ifupload;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
}
