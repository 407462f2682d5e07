/*
 * A column's id and name as strings, both empty until set; ColumnInfo holds lists of these.
 */
package com.belrimex.szcity.data;

/**
 * 板块（分类内的子板块或收藏的板块）
 */
public class SubColumnInfo {
	/** 板块id */
	private String fid = "";
	/** 板块名 */
	private String name = "";

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
