/*
 * Basic data of one post, also the record saved in the browsing history as JSON. Gson maps JSON
 * keys to the field names below, so the names themselves are the storage format: renaming a field
 * makes previously saved history lose that value, which then falls back to its default.
 */
package com.belrimex.szcity.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 帖子的基本信息。也以 Gson 的 JSON 形式存入浏览记录（lastviews），由 getFromJsonObject 读回。
 */
public class PostBasic {
	private String tid = "";
	private String fid = "";
	private String title = "";
	private String author = "";
	/** 分类 */
	private String type = "";
	/** 发表时间 */
	private String date = "";
	/** 回复数 */
	private int topic = 0;
	/** 浏览数 */
	private int article = 0;
	/** "1" 表示有图片附件 */
	private String ifupload = "0";
	/** 图板块帖子的链接 */
	private String url = "";

	/**
	 * Reads back an object written by new Gson().toJson(postBasic); keys missing from the JSON
	 * keep the defaults above.
	 */
	public static PostBasic getFromJsonObject(JsonObject jsonObject) {
		// A new Gson is made per call; a value of the wrong type, such as text stored under topic,
		// makes Gson throw instead of returning an object.
		return new Gson().fromJson(jsonObject, PostBasic.class);
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getTopic() {
		return topic;
	}

	public void setTopic(int topic) {
		this.topic = topic;
	}

	public int getArticle() {
		return article;
	}

	public void setArticle(int article) {
		this.article = article;
	}

	public String getIfupload() {
		return ifupload;
	}

	public void setIfupload(String ifupload) {
		this.ifupload = ifupload;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
