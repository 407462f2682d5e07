/*
 * A hot column's id, name and moderator text, each a string that starts empty and is written
 * through its setter.
 */
package com.belrimex.szcity.data;

/**
 * 热门板块
 */
public class HotColumn {
	/** 板块id */
	private String fid = "";
	/** 板块名 */
	private String title = "";
	/** 版主 */
	private String forumAdmin = "";

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setForumAdmin(String forumAdmin) {
		this.forumAdmin = forumAdmin;
	}
}
