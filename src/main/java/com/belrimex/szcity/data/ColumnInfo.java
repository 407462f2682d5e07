/*
 * A named group of sub-columns. The name and the list are non-null from construction, and the list
 * is handed out live, so adding to it changes this group directly.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

/**
 * 板块分类：分类名及其下的板块（收藏时 name 存放服务器返回的 flag）
 */
public class ColumnInfo {
	private String name = "";
	private ArrayList<SubColumnInfo> subColumInfos = new ArrayList<SubColumnInfo>(1);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, never a copy. Callers fill it directly.
	 */
	public ArrayList<SubColumnInfo> getSubColumInfos() {
		return subColumInfos;
	}
}
