/*
 * One page of hot posts: the current page, page size and total pages, which stay 0 until set, plus
 * the live list of posts that getHotPosts returns for callers to fill.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

/**
 * 一页热门帖子
 */
public class HotPostInfo {
	/** 当前页 */
	private int curPage = 0;
	/** 每页条数 */
	private int perPage = 0;
	/** 总页数 */
	private int pages = 0;
	private ArrayList<HotPost> list = new ArrayList<HotPost>(1);

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	/**
	 * Returns the live list; callers fill it directly.
	 */
	public ArrayList<HotPost> getHotPosts() {
		return list;
	}
}
