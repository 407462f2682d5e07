/*
 * One saved account with its login options. Gson writes and reads the fields by their own names,
 * so keys such as username and autologin come from the field names and not from accessors like
 * getUserName; renaming a field breaks reading accounts already stored.
 */
package com.belrimex.szcity.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 保存的登录帐号。以 Gson 的 JSON 形式存入 userlogininfo 与 lastLogin（Start_Activity 按键名
 * username、password、autologin 读取），由 getFromJsonObject 读回。
 */
public class UserLoginInfo {
	private String username = "";
	private String password = "";
	/** 记住密码 */
	private boolean remeberPwd = false;
	/** 自动登录 */
	private boolean autologin = false;
	/**
	 * Stays 0 until set; More_Accountmanager_Activity passes it to Log_Activity as the uid extra.
	 */
	private int uid = 0;

	/**
	 * Reads back an object written by new Gson().toJson(userLoginInfo).
	 */
	public static UserLoginInfo getFromJsonObject(JsonObject jsonObject) {
		return new Gson().fromJson(jsonObject, UserLoginInfo.class);
	}

	public String getUserName() {
		return username;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRemeberPwd() {
		return remeberPwd;
	}

	public void setRemeberPwd(boolean remeberPwd) {
		this.remeberPwd = remeberPwd;
	}

	public boolean isAutologin() {
		return autologin;
	}

	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
