/*
 * Application object that starts crash reporting, keeps the activities registered with it and
 * shuts the whole app down on request. Crash reports go through MySender, which sends device
 * details and the report text as feedback when Config.isDataAnalysis is set. exit finishes every
 * registered activity, sends a logout when a user id is set, restarts the package and ends the
 * process.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.acra.ACRA;
import org.acra.CrashReportData;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

@ReportsCrashes(formKey = "")
public class ExitApplication extends Application {
	
	/**
	 * Holds activities in registration order; exit finishes them in that order.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;
	public class MySender implements ReportSender {     
		  @Override
		  public void send(CrashReportData report) throws ReportSenderException {
		      // 将崩溃信息作为反馈发送到服务端
			  String ip = Metheds.getLocalIpAddress();//获取客户端IP地址
		      String content = "手机型号："+Build.BRAND+"  "+Build.MODEL+","+"android版本号："+Build.VERSION.RELEASE+",崩溃时间："+new Date(System.currentTimeMillis()).toLocaleString()+",反馈内容："+report.toString();   	
		      // Nothing is sent unless data analysis is switched on in Config.
		      if(Config.isDataAnalysis){
		    	  DataDispose.sendFeedBack(GlobalSource.companyid,"2","1",content, ip,Config.mailAdr,Config.icq);
        	  }          
		  }     
    } 
	
	@Override
    public void onCreate() {
		// ACRA is initialised before MySender is installed on its ErrorReporter.
		ACRA.init(this); 
		MySender mySender = new MySender();     
		ErrorReporter.getInstance().setReportSender(mySender); 
        super.onCreate();        
        instance = this;
        
    }
	public static ExitApplication getInstance(){   
		if(instance == null)    
		{    
			instance = new ExitApplication();    
		}   
		return instance;  
	}
	
	public void addActivity(Activity activity) {
          // Finished activities are dropped as new ones come, so the list keeps no closed screen.
          for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
                 if (it.next().isFinishing()) {
                        it.remove();
                 }
          }
          activityList.add(activity);
    }
 
	public void exit() {
          for (Activity activity : activityList) {
                 activity.finish();
          }
          
          // The logout request is skipped when Config.id is -1.
          if(Config.id!=-1){
			   //发送用户注销请求
			   DataDispose.sendLogoutUserInfo(Config.id+"");
          }
          
          ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
          am.restartPackage(getPackageName());
          // Ends the process, so no code after an exit() call runs.
          System.exit(0);
    }
	
}
