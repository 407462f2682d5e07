/*
 * A post category: a numeric id, a name and the numeric id of the column it belongs to, starting
 * at 0 or empty until set.
 */
package com.belrimex.szcity.data;

/**
 * 帖子分类
 */
public class Type {
	/** 分类id */
	private int id = 0;
	/** 分类名 */
	private String name = "";
	/** 所属板块id */
	private int fid = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
