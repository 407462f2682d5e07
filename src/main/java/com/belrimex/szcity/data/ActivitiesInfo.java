/*
 * One page of the activity list: the current page, page size and total page count, which stay 0
 * until set, plus a single list created with the object that getActivities hands out live for
 * callers to fill.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

/**
 * 一页活动列表
 */
public class ActivitiesInfo {
	/** 当前页 */
	private int curPage = 0;
	/** 每页条数 */
	private int perPage = 0;
	/** 总页数 */
	private int pages = 0;
	private ArrayList<Activities> list = new ArrayList<Activities>(1);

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
	public ArrayList<Activities> getActivities() {
		return list;
	}
}
