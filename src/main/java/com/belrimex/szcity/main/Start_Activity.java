/*
 * Splash screen that stores display size and device details in shared static holders, checks the
 * shortcut and device registration, then either offers network settings when offline or runs
 * StartRequestTask. The task loads or seeds saved settings into Config, starts the push service if
 * it is enabled, logs in again from the saved account, fetches update notes and compares version
 * codes. Its Boolean result, handled on the UI thread, decides whether an update dialog appears.
 * Every path that does not open the download link ends in gotoMainActivity, which shows the guide
 * screen once and the main screen after that.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.SettingsInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.net.NetConnection;
import com.belrimex.szcity.pushinfo.Push_Service;
import com.belrimex.szcity.util.Metheds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;

/**
 * 闪动页面Activity
 * */
public class Start_Activity extends Activity{
    String updateInfo;

	/**
	 * 
	 * 通常会在这函数中进行应用的一些初始化的工作，比如setContentView设置界面布局
	 * ，定义类型变量，绑定数据到控件上。
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);	
		//添加Activity到容器中
		ExitApplication.getInstance().addActivity(this);	
		
		//获取手机分辨率和屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
        // The GlobalSource screen fields are static, so other screens read these values after this
        // point; until then they hold their defaults 0, 0 and 1.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalSource.screenHeight=dm.heightPixels;
		GlobalSource.screenWidth=dm.widthPixels;
        GlobalSource.screenDensity = dm.density;
		// Spaces are removed because GlobalSource.sendLoginUserInfo puts this value into a query
		// string without encoding it; for example "Maker" and "Model X" become "Maker_ModelX".
		Config.mobilemodel=(Build.MANUFACTURER+"_"+Build.MODEL).replaceAll(" ", "");
		Config.mobileversion="Android"+Build.VERSION.RELEASE;
		Config.mobilenumber=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		// The line number can come back as null or as the text "null"; both become an empty
		// string, so later URLs carry "&mobilenumber=" rather than that text.
		if(((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number()==null||((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number().equals("null")){
			Config.mobilenumber="";
		}
		//检测应用程序是否创建快捷方式
		Metheds.checkShortCut(this);
		//判断用户手机是否为首次登陆，是否注册过
		Metheds.checkRegisterPhone(this,Metheds.getImeiNumber(this));
		// When offline, StartRequestTask is not run during this launch, so Config keeps its
		// defaults and the push service is not started here.
		if(!NetConnection.isNetworkAvailable()){//没网络的时候
			Toast.makeText(this, "无可用网络连接，请设置好网路后刷新！", Toast.LENGTH_SHORT).show();
			new AlertDialog.Builder(this).setTitle("提示信息").setMessage("网络未连接")
	        .setPositiveButton("设置网络连接", new DialogInterface.OnClickListener() {//打开设置界面设置网络
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This activity is not finished, so it stays underneath the system settings
					// screen.
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
				})
		    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	//取消就进入主界面
			    	gotoMainActivity();
				}
	        })
	        .show();
		}else{
			// The task does its disk and network work off the UI thread and reports through
			// onPostExecute.
			new StartRequestTask().execute();//存在网络就查询更新
		}
		
	}
	
	/**
	 * The flag defaults to false, so a missing key counts as first launch; both branches finish
	 * this activity so that Back does not return to the splash screen.
	 */
	public void gotoMainActivity(){
		//根据标识跳转到对应界面
		//如果第一次登陆的跳转到功能引导界面
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    boolean isFirstOpenSoft = sp.getBoolean("isFirstOpenSoft", false);
	    if(isFirstOpenSoft){
	 		 Intent select_i=new Intent();
			 select_i.setClass(this, Main_Activity.class);
			 startActivity(select_i);
			 finish();	    	
	    }else{
	    	// commit writes the flag synchronously before navigation, so the guide screen with
	    	// type "FromStart" is shown only on the first call.
	    	SharedPreferences.Editor editor = sp.edit();
	    	editor.putBoolean("isFirstOpenSoft", true);
	    	editor.commit();
	 		 Intent select_i=new Intent();
			 select_i.setClass(this, NewFunctionHint_Activity.class);
			 Bundle b=new Bundle();
			 b.putString("type", "FromStart");
			 select_i.putExtras(b);
			 startActivity(select_i);
			 finish();
	    }	
	}
	
    /**
     * doInBackground returns true only when the server's version code is higher than the installed
     * one; onPostExecute then either asks about updating or goes straight on.
     */
    private class StartRequestTask extends AsyncTask<Void, Void, Boolean> {

    	
        @Override
        protected void onPostExecute(Boolean result) {
            
        	if(result){
        		// The message joins Config.lastVerName with updateInfo, which doInBackground
        		// filled from the update XML.
        		new AlertDialog.Builder(Start_Activity.this).setTitle("检查更新").setMessage("检测到新版本："+Config.lastVerName+
        				"\n"+"\n"+"更新内容:"+"\n"+updateInfo+"\n"+"\n"+"是否更新应用程序?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int whichButton) {
    					//打开新版本安装包的下载地址
    					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Config.apkUrl));
    					startActivity(intent);
    					// The splash screen closes once the download link is handed to a viewer,
    					// so this branch never reaches gotoMainActivity.
    					finish();
    				}
    				})
    		    .setNegativeButton("否", new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int whichButton) {
    			    	gotoMainActivity();
    				}
    	        })
    	        .show();
        	}else{
        		gotoMainActivity();
        	}
        }

		@Override
		protected Boolean doInBackground(Void... params) {
			//初始化应用数据
			SharedPreferences settings = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);
			// A JSON string under "settings" in the Config.Settings_NAME preferences means
			// settings were saved before; otherwise defaults are written.
			if(settings.getString("settings", null)!=null){
				JsonObject jsonObject=new JsonParser().parse(settings.getString("settings", null)).getAsJsonObject();
				SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
				// The post display mode is stored as the string "true" or "false" and turned into
				// a label: "true" gives the label for showing only the thread starter, anything
				// else the label for showing everything.
				if(settingsInfo.getPostsShowMode().equals("true")){
            		Config.posts_show_mode="只看楼主";
            	}else{
            		Config.posts_show_mode="查看所有内容";
            	}
				if(settingsInfo.getNoWIFIImageShowMode()){
            		Config.noWIFI_image_show_mode=true;
            	}else{
            		Config.noWIFI_image_show_mode=false;
            	}
				if(settingsInfo.getPushInfoMode()){
            		Config.pushInfo_mode=true;
            	}else{
            		Config.pushInfo_mode=false;
            	}	
			}else{//第一次登陆时初始化这些设置
            	// First-run defaults are: show all posts, load images without WiFi, push enabled.
            	// Each is set on both the stored object and Config, then saved as Gson JSON so the
            	// next launch takes the branch above.
            	SettingsInfo settingsInfo=new SettingsInfo();
            	settingsInfo.setPostsShowMode("false");
				Config.posts_show_mode="查看所有内容";
				settingsInfo.setNoWIFIImageShowMode(true);
				Config.noWIFI_image_show_mode=true;
				settingsInfo.setPushInfoMode(true);
				Config.pushInfo_mode=true;
            	//加入sharePreference中设置
            	Gson gson=new Gson();
            	String gsonString = gson.toJson(settingsInfo);
     		    SharedPreferences.Editor savedata=getSharedPreferences(Config.Settings_NAME,Context.MODE_PRIVATE).edit();
     		    savedata.putString("settings", gsonString);
     		    savedata.commit();
			}
			//加入启动推送服务
			if(Config.pushInfo_mode){
				// The service starts only if it is not already running, and the device ID is
				// committed under "deviceID" in the "Push_Service" preferences before actionStart
				// is called.
				if(!Metheds.PushServiceIsStart(Start_Activity.this, Config.PushInfoServiceName)){//服务没启动过就启动
					String mDeviceID = Metheds.getImeiNumber(Start_Activity.this);
					SharedPreferences.Editor editor=getSharedPreferences("Push_Service",Context.MODE_PRIVATE).edit();
					editor.putString("deviceID", mDeviceID);
					editor.commit();
					Push_Service.actionStart(getApplicationContext());
				}
			}
			
			//加入登陆过目标站点并记录用户密码
  			if(NetConnection.isNetworkAvailable(Start_Activity.this)){//存在网络的时候
  				SharedPreferences sharedata = getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE);
  				// lastLogin holds JSON with username, password and autologin fields; a missing or
  				// empty value skips both login and usage reporting.
  				if(sharedata.getString("lastLogin", null)!=null&&!sharedata.getString("lastLogin", null).equals("")){//保存了lastlogin信息
             	    String jsonString=sharedata.getString("lastLogin", null);
             		JsonObject jsonObject=new JsonParser().parse(jsonString).getAsJsonObject();
             		String user_name=jsonObject.get("username").getAsString();
             		String pwd=jsonObject.get("password").getAsString();
             		
        				if(jsonObject.get("autologin").getAsBoolean()){//表明用户设置了自动登陆
               				// Network availability is checked again right before
               				// DataDispose.isLogin.
               				if(NetConnection.isNetworkAvailable(Start_Activity.this)){//没网络也不能登陆
               						DataDispose.isLogin(user_name,pwd);//登陆
               				}
               			}
        				//加入正在使用应用信息上传
        				if(Config.isDataAnalysis){
        					// With an empty Config.userName the report is sent as "visitor"; the
        					// returned number is kept in Config.id.
        					if(Config.userName.equals("")){
        						Config.forumname="visitor";
        					}else{
        						Config.forumname=Config.userName;
        					}
        					Config.id=DataDispose.sendLoginUserInfo(Config.forumname);//存储登陆应用数据编号
        				}        				
				}
  			}
  		  	//判断更新
  			if(NetConnection.isNetworkAvailable()){
				InputStream is;
				// A failed fetch or parse of the update XML is only printed, and the version
				// comparison still runs.
				try {
					is = DataDispose.readXMLDataFromInternet(GlobalSource.checkupdate);
					updateInfo=DataDispose.readXML(is,"utf-8");//获取版本更新提示信息
				} catch (Exception e) {
					e.printStackTrace();
				}
				//获取当前应用版本
				try {
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					Config.verName=pi.versionName;
					Config.verCode = pi.versionCode;
					// For example, lastVerCode 12 against an installed verCode 10 returns true and
					// the dialog appears; equal or lower codes return false.
					if(Config.lastVerCode>Config.verCode){//版本不同
						return true;// 版本比对//如果当前版本过低
					}else{
						return false;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// This is reached only when the package lookup throws NameNotFoundException.
				return false;
  			}
  			// Offline, the result is false, so onPostExecute goes straight to gotoMainActivity.
  			return false;
		}	      
    }
    
    
}
