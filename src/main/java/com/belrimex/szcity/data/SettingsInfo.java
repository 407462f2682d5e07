/*
 * Carries three user preferences: the posts display mode, showing images off WIFI, and push on or
 * off. It can build them from a Gson JsonObject.
 */
package com.belrimex.szcity.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SettingsInfo {
	/**
	 * 帖子展示的模式
	 */
	public String posts_show_mode="";
	/**
	 * 非WIFI网络环境下显示图片的模式
	 */
	public boolean noWIFI_image_show_mode=true;
	/**
	 * 推送服务是否打开的变量
	 */
	public boolean pushInfo_mode=false;
	
	/**
	 * 设置帖子展示的模式
	 * @param mode
	 */
	public void setPostsShowMode(String mode){
		posts_show_mode=mode;
	}
	
	/**
	 * 获取帖子展示的模式
	 * @return
	 */
	public String getPostsShowMode(){
		return posts_show_mode;
	}
	
	/**
	 * 设置非WIFI网络环境下的图片显示模式
	 * @param ImageShowMode
	 */
	public void setNoWIFIImageShowMode(boolean ImageShowMode){
		noWIFI_image_show_mode=ImageShowMode;
	}
	
	/**
	 * 获取非WIFI网络环境下的图片显示模式
	 * @return
	 */
	public boolean getNoWIFIImageShowMode(){
		return noWIFI_image_show_mode;
	}
	
	public boolean getPushInfoMode(){
		return pushInfo_mode;
	}
	
	public void setPushInfoMode(boolean pushInfoMode){
		pushInfo_mode = pushInfoMode;
	}
	
	/**
	 * Reads the keys in order, and the first read that throws skips the rest. A JsonParseException
	 * turns the image and push modes on. Any other exception, such as a missing key giving null,
	 * keeps the values already set. For example, with posts_show_mode absent, the image mode comes
	 * from the JSON, the posts mode stays "" and push stays false.
	 */
	public static SettingsInfo getFromJsonObject( JsonObject jo ){
		SettingsInfo si = new SettingsInfo();
		try{
			 si.setNoWIFIImageShowMode(jo.get("noWIFI_image_show_mode").getAsBoolean());
			 si.setPostsShowMode(jo.get("posts_show_mode").getAsString());
			 si.setPushInfoMode(jo.get("pushInfo_mode").getAsBoolean());
		}
		catch (JsonParseException e){
			 si.setNoWIFIImageShowMode(true);
			 si.setPushInfoMode(true);
		}
		catch (Exception e) {
		}
		return si;
	}
	
}
