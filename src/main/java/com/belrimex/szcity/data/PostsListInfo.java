package com.belrimex.szcity.data;

import java.util.ArrayList;

public class PostsListInfo {
	/**
	 * 当前版块Id
	 */
	private int topic=0;
	/**
	 * 当前页
	 */
	private int curPage=0;
	/**
	 * 当前页的帖子数
	 */
	private int perPage=0;	
	/**
	 * 普通帖子的存储
	 */
	public ArrayList<PostInfo> common = new ArrayList<PostInfo>(1);
	/**
	 * 置顶帖子的存储
	 */
	public ArrayList<PostInfo> topped = new ArrayList<PostInfo>(1);
	/**
	 * 分类类型
	 */
	private ArrayList<Type> postTypeList = new ArrayList<Type>(1);

	/**
	 * 获得该页面的Id
	 * @return
	 */
	public int getTopic() {
		return topic;
	}
	
	/**
	 * 设置该页面的Id
	 * @param topic
	 */
	public void setTopic(int topic) {
		// Stored as given, with no range check.
		this.topic = topic;
	}
	
	/**
	 * 获取当前页
	 * @return
	 */
	public int getCurPage() {
		return curPage;
	}
	
	/**
	 * 设置当前页
	 * @param curPage
	 */
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	
	/**
	 * 获取每页的帖子数
	 * @return
	 */
	public int getPerPage() {
		return perPage;
	}
	
	/**
	 * 设置每页的帖子数
	 * @param perPage
	 */
	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}
	
	/**
	 * 获取普通帖子的集合
	 * @return
	 */
	public ArrayList<PostInfo> getCommonPosts() {
		// Returns the live list. The public field reaches the same list and can also replace it.
		return common;
	}
	
	/**
	 * 获取置顶帖子的集合
	 * @return
	 */
	public ArrayList<PostInfo> getToppedPosts() {
		// Same sharing as getCommonPosts, since topped is public too.
		return topped;
	}
	
	/**
	 * 获取分类类型 
	 * @return
	 */
	public ArrayList<Type> getTypeList() {
		return postTypeList;
	}
}
