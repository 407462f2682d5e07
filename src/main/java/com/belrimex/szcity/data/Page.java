/*
 * An unchangeable pair of page size and page number, set only by the constructor.
 */
package com.belrimex.szcity.data;

public class Page {
	/* 一页最多产品列表数量 */
	int perPage = 0;
	/* 查询页面 */
	int curPage = 0;
	
	public Page(int perPage, int curPage) {
		this.perPage = perPage;
		this.curPage = curPage;
	}
	
	public int getPerPage() {
		return perPage;
	}
	
	public int getCurPage() {
		return curPage;
	}

}
