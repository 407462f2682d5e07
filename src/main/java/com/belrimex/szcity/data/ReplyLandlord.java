/*
 * One floor of a post, either the first poster's or a reply. Ids and the floor number are ints
 * starting at 0. Posts_Activity reads getAuthorid of the first floor as the landlord uid and
 * getFid as a fallback board id, so a floor whose ids were never set yields 0 there.
 */
package com.belrimex.szcity.data;

import java.util.ArrayList;

/**
 * 帖子中的一楼（楼主或回复）
 */
public class ReplyLandlord {
	private int fid = 0;
	private int tid = 0;
	/** 楼层 */
	private int lou = 0;
	private int authorid = 0;
	private String subject = "";
	/** 处理后供显示的内容 */
	private String content = "";
	private String author = "";
	private String postdate = "";
	/** 头像地址 */
	private String imgUrl = "";
	/**
	 * 本楼的图片地址（内容中的图片在前，附件在后），DataDispose 直接填写
	 */
	public ArrayList<String> imgs = new ArrayList<String>(1);

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getLou() {
		return lou;
	}

	public void setLou(int lou) {
		this.lou = lou;
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
