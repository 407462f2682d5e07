/*
 * One post plus the floors of the page being shown. The basic info and the floor list are created
 * with the object and returned live, so they are filled in place; paging values stay 0 and replies
 * stays "0" until set.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

/**
 * 一个帖子：基本信息，以及（帖子页中）当前页的各楼
 */
public class PostInfo {
	private PostBasic postBasic = new PostBasic();
	/** 当前页的楼层 */
	private ArrayList<ReplyLandlord> replyList = new ArrayList<ReplyLandlord>(1);
	/** 当前页 */
	private int curPage = 0;
	/** 每页楼数 */
	private int perPage = 0;
	/** 回复总数 */
	private String replies = "0";

	/**
	 * Never null; callers fill it through its setters.
	 */
	public PostBasic getPostBasic() {
		return postBasic;
	}

	/**
	 * Returns the live list; callers fill it directly.
	 */
	public ArrayList<ReplyLandlord> getReplyList() {
		return replyList;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
}
