/*
 * A settings screen that shows the combined size of four cache folders and lets the user flip
 * three options: posts view mode, image display without WiFi, and push messages. All three live in
 * one JSON string under the key "settings" in the preferences file named by Config.Settings_NAME.
 * Every toggle handler re-reads that string, builds a SettingsInfo from it, flips one value,
 * updates the checkbox drawable, copies the new value into a static Config field, and writes the
 * whole object back with commit. The handlers do nothing if the key is missing, so they depend on
 * onCreate having stored defaults first. Clearing the cache deletes the folders, the WebView cache
 * directory, the in-memory image URL list and the saved "lastviews" entry.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CacheManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.SettingsInfo;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.pushinfo.Push_Service;
import com.belrimex.szcity.util.Metheds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.DecimalFormat;

public class More_SystemSet_Activity extends Activity{

	/**
	 * Each setting row (more_set1, more_set2, more_set5) and its checkbox view gets the same
	 * toggle handler, so tapping either one flips the option; more_set3, more_set4 and more_set6
	 * are plain action rows.
	 */
	private RelativeLayout more_set1,more_set2,more_set3,more_set4,more_set5,more_set6,titleleft;
	private TextView posts_show_mode,noWIFI_image_show_mode,cache_size,posts_show,pushInfo_mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_systemset);
		// Registers this activity with the shared ExitApplication instance before any views are
		// looked up.
		ExitApplication.getInstance().addActivity(this);
		titleleft = findViewById(R.id.titleleft);
		titleleft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				More_SystemSet_Activity.this.finish();
			}

		});

		//查找控件
		cache_size = findViewById(R.id.cache_size);

		//获得缓存大小
		float size_long = (float) (Metheds.getFileSize(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/imgcache")) / 1024.0 / 1024.0);
		// The four folder sizes are each divided by 1024.0 twice and then added. For example,
		// 1,048,576 from imgcache plus 1,572,864 from pic adds 1.0 and 1.5, giving a total of 2.5.
		size_long = size_long + (float) (Metheds.getFileSize(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/filecache")) / 1024.0 / 1024.0);
		size_long = size_long + (float) (Metheds.getFileSize(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/uploadimg")) / 1024.0 / 1024.0);
		size_long = size_long + (float) (Metheds.getFileSize(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/pic")) / 1024.0 / 1024.0);
		// The pattern always prints two decimals, at least one integer digit and a trailing space:
		// 2.5 becomes "2.50 " and 0 becomes "0.00 ", which is then followed by "M".
		DecimalFormat df=new DecimalFormat("###0.00 ");
		String size = df.format(size_long);
		cache_size.setText("清除缓存中的临时文件，当前缓存大小为："+size+"M");

		more_set1 = findViewById(R.id.more_set1);
		posts_show_mode = findViewById(R.id.posts_show_mode);
		posts_show = findViewById(R.id.posts_show);
		more_set2 = findViewById(R.id.more_set2);
		noWIFI_image_show_mode = findViewById(R.id.noWIFI_image_show_mode);
		more_set3 = findViewById(R.id.more_set3);
		more_set4 = findViewById(R.id.more_set4);
		more_set5 = findViewById(R.id.more_set5);
		pushInfo_mode = findViewById(R.id.pushInfo_mode);
		more_set6 = findViewById(R.id.more_set6);

		SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

		// With no stored settings the else branch shows the defaults and saves them, so every
		// click handler below finds the key on later reads.
		if(settings.getString("settings", null)!=null)
		{
			//读取SharedPreferences中需要的数据
			JsonParser parser = new JsonParser();
			// The stored value must parse as a JSON object, as produced by Gson.toJson on a
			// SettingsInfo. Gson's parser throws on malformed text or on a non-object value.
			JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
			SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

			//初始化界面
			if(sinfo.getPostsShowMode().equals("true"))
			{
				posts_show_mode.setBackgroundResource(R.drawable.check_1);
				posts_show.setText("只看楼主");
			}else if(sinfo.getPostsShowMode().equals("false")){
				posts_show_mode.setBackgroundResource(R.drawable.check_2);
				posts_show.setText("查看所有内容");
			}

			if(sinfo.getNoWIFIImageShowMode())
			{
				noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
			}
			else
			{
				noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
			}

			if(sinfo.getPushInfoMode())
			{
				pushInfo_mode.setBackgroundResource(R.drawable.check_1);
			}
			else
			{
				pushInfo_mode.setBackgroundResource(R.drawable.check_2);
			}
		}
		else
		{
			posts_show_mode.setBackgroundResource(R.drawable.check_2);
			posts_show.setText("查看所有内容");

			// First-run defaults: images shown without WiFi, all posts shown, push on. The
			// checkbox drawables for the two boolean options are not set here and keep their
			// layout state.
			SettingsInfo sinfo = new SettingsInfo();

			sinfo.setNoWIFIImageShowMode(true);
			sinfo.setPostsShowMode("false");
			sinfo.setPushInfoMode(true);

			Gson gson = new Gson();
			String json = gson.toJson(sinfo);
			SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
			savedata.putString("settings", json);
			savedata.commit();
		}

		// Row handler for posts mode. It flips "true" and "false", and sets Config.posts_show_mode
		// to the display text rather than to the stored flag. An unexpected stored value is
		// written back unchanged.
		more_set1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

				if(settings.getString("settings", null)!=null)
				{
					//读取SharedPreferences中需要的数据
					JsonParser parser = new JsonParser();
					JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
					SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

					// Reads the flag from the freshly parsed object, not from the view, so the
					// screen and storage stay in step even if another screen changed the stored
					// JSON.
					if(sinfo.getPostsShowMode().equals("true"))
					{
						sinfo.setPostsShowMode("false");
						posts_show_mode.setBackgroundResource(R.drawable.check_2);
						posts_show.setText("查看所有内容");
						Config.posts_show_mode = "查看所有内容";

					}else if(sinfo.getPostsShowMode().equals("false")){
						sinfo.setPostsShowMode("true");
						posts_show_mode.setBackgroundResource(R.drawable.check_1);
						posts_show.setText("只看楼主");
						Config.posts_show_mode = "只看楼主";
					}

					// Rewrites the full settings object, so the other two options keep whatever
					// values were just read.
					Gson gson = new Gson();
					String json = gson.toJson(sinfo);
					SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
					savedata.putString("settings", json);
					savedata.commit();
				}
			}
		});

		// Checkbox handler for posts mode, identical to the row handler; changes to one should be
		// repeated in the other.
		posts_show_mode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

				if(settings.getString("settings", null)!=null)
				{
					//读取SharedPreferences中需要的数据
					JsonParser parser = new JsonParser();
					JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
					SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);
					if(sinfo.getPostsShowMode().equals("true"))
					{
						sinfo.setPostsShowMode("false");
						posts_show_mode.setBackgroundResource(R.drawable.check_2);
						posts_show.setText("查看所有内容");
						Config.posts_show_mode = "查看所有内容";

					}else if(sinfo.getPostsShowMode().equals("false")){
						sinfo.setPostsShowMode("true");
						posts_show_mode.setBackgroundResource(R.drawable.check_1);
						posts_show.setText("只看楼主");
						Config.posts_show_mode = "只看楼主";
					}

					Gson gson = new Gson();
					String json = gson.toJson(sinfo);
					SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
					savedata.putString("settings", json);
					savedata.commit();
				}
			}
		});

		// Row handler for no-WiFi images: it flips the boolean, swaps check_1 and check_2, mirrors
		// the value into Config.noWIFI_image_show_mode, and saves.
		more_set2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

				if(settings.getString("settings", null)!=null)
				{
					//读取SharedPreferences中需要的数据
					JsonParser parser = new JsonParser();
					JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
					SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

					if(sinfo.getNoWIFIImageShowMode())
					{
						sinfo.setNoWIFIImageShowMode(false);
						noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
						Config.noWIFI_image_show_mode = false;
					}
					else
					{
						sinfo.setNoWIFIImageShowMode(true);
						noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
						Config.noWIFI_image_show_mode = true;
					}

					Gson gson = new Gson();
					String json = gson.toJson(sinfo);
					SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
					savedata.putString("settings", json);
					savedata.commit();
				}
			}
		});

		// Checkbox twin of the no-WiFi row handler, with the same read, flip and save sequence.
		noWIFI_image_show_mode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

				if(settings.getString("settings", null)!=null)
				{
					//读取SharedPreferences中需要的数据
					JsonParser parser = new JsonParser();
					JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
					SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

					if(sinfo.getNoWIFIImageShowMode())
					{
						sinfo.setNoWIFIImageShowMode(false);
						noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
						Config.noWIFI_image_show_mode = false;
					}
					else
					{
						sinfo.setNoWIFIImageShowMode(true);
						noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
						Config.noWIFI_image_show_mode = true;
					}

					Gson gson = new Gson();
					String json = gson.toJson(sinfo);
					SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
					savedata.putString("settings", json);
					savedata.commit();
				}
			}
		});

		// Asks for confirmation, then clears the caches; the negative button passes a null
		// listener, so cancelling only dismisses the dialog.
		more_set3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(More_SystemSet_Activity.this).setTitle("提示信息").setMessage("是否删除缓存？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the same four folders whose sizes onCreate added together, using
						// the same path built from external storage and Config.Save_RootFile.
						Metheds.delFile(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/imgcache"));
						Metheds.delFile(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/filecache"));
						Metheds.delFile(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/uploadimg/"));
						Metheds.delFile(new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile + File.separator + "cache/pic"));

						//清除缓存
						File file = CacheManager.getCacheFileBaseDir();
						// Passing the current time as the cutoff removes every entry last modified
						// before this moment. The count that clearCacheFolder returns is not used
						// here.
						clearCacheFolder(file,System.currentTimeMillis());

						Toast.makeText(More_SystemSet_Activity.this, "缓存已清除！", Toast.LENGTH_SHORT).show();
						// The label is set to zero directly rather than measured again, so it
						// shows 0.00M even if some deletions did not succeed.
						cache_size.setText("清除缓存中的临时文件，当前缓存大小为：0.00M");

						//清空缓存的时候也要把储存历史加载帖子的lastviews_info也清空
						imageDispose.requestingImgUrl.clear();

						//清空数据
						SharedPreferences.Editor savedata = getSharedPreferences(Config.LastViews_NAME, Context.MODE_PRIVATE).edit();
						// In SharedPreferences, putting a null string is handled like removing the
						// key, so later reads of "lastviews" get their default value.
						savedata.putString("lastviews", null);
						savedata.commit();
					}}).setNegativeButton("取消", null).show();
			}
		});

		// Restore defaults: after confirmation it writes the same values as first run and also
		// starts the push service. If the key is missing it does nothing, which cannot happen once
		// onCreate has run.
		more_set4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(More_SystemSet_Activity.this).setTitle("提示信息").setMessage("是否恢复默认设置？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

						if(settings.getString("settings", null)!=null)
						{
							//读取SharedPreferences中需要的数据
							JsonParser parser = new JsonParser();
							JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
							SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

							// Unlike the first-run branch, this path also updates the three static
							// Config fields so other screens see the defaults without reloading.
							sinfo.setPostsShowMode("false");
							posts_show_mode.setBackgroundResource(R.drawable.check_2);
							posts_show.setText("查看所有内容");
							Config.posts_show_mode = "查看所有内容";


							sinfo.setNoWIFIImageShowMode(true);
							noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
							Config.noWIFI_image_show_mode = true;

							sinfo.setPushInfoMode(true);
							pushInfo_mode.setBackgroundResource(R.drawable.check_1);
							Config.pushInfo_mode = true;
							// The push service is started with the application context, so its
							// lifetime is not tied to this activity.
							Push_Service.getInstance().actionStart(More_SystemSet_Activity.this.getApplicationContext());

							Gson gson = new Gson();
							String json = gson.toJson(sinfo);
							SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
							savedata.putString("settings", json);
							savedata.commit();
						}
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		// Row handler for push messages. Besides flipping the flag, it stops or starts
		// Push_Service to match, so the stored flag and the running service change together.
		more_set5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

				if(settings.getString("settings", null)!=null)
				{
					//读取SharedPreferences中需要的数据
					JsonParser parser = new JsonParser();
					JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
					SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

					if(sinfo.getPushInfoMode())
					{
						sinfo.setPushInfoMode(false);
						pushInfo_mode.setBackgroundResource(R.drawable.check_2);
						Config.pushInfo_mode = false;
						// The service is stopped only after Config.pushInfo_mode has been set to
						// false.
						Push_Service.getInstance().actionStop(More_SystemSet_Activity.this.getApplicationContext());
					}
					else
					{
						sinfo.setPushInfoMode(true);
						pushInfo_mode.setBackgroundResource(R.drawable.check_1);
						Config.pushInfo_mode = true;
						Push_Service.getInstance().actionStart(More_SystemSet_Activity.this.getApplicationContext());
					}

					Gson gson = new Gson();
					String json = gson.toJson(sinfo);
					SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
					savedata.putString("settings", json);
					savedata.commit();
				}
			}
		});

		// Checkbox twin of the push row handler; both must call actionStart and actionStop in the
		// same way.
		pushInfo_mode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings  = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);

				if(settings.getString("settings", null)!=null)
				{
					//读取SharedPreferences中需要的数据
					JsonParser parser = new JsonParser();
					JsonObject Jobject = parser.parse(settings.getString("settings", null)).getAsJsonObject();
					SettingsInfo sinfo = SettingsInfo.getFromJsonObject(Jobject);

					if(sinfo.getPushInfoMode())
					{
						sinfo.setPushInfoMode(false);
						pushInfo_mode.setBackgroundResource(R.drawable.check_2);
						Config.pushInfo_mode = false;
						Push_Service.getInstance().actionStop(More_SystemSet_Activity.this.getApplicationContext());
					}
					else
					{
						sinfo.setPushInfoMode(true);
						pushInfo_mode.setBackgroundResource(R.drawable.check_1);
						Config.pushInfo_mode = true;
						Push_Service.getInstance().actionStart(More_SystemSet_Activity.this.getApplicationContext());
					}

					Gson gson = new Gson();
					String json = gson.toJson(sinfo);
					SharedPreferences.Editor savedata = getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE).edit();
					savedata.putString("settings", json);
					savedata.commit();
				}
			}
		});

		// Opens NewFunctionHint_Activity with the extra "type" set to "FromSystemSet", so that
		// screen can tell it was opened from here.
		more_set6.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(More_SystemSet_Activity.this, NewFunctionHint_Activity.class);

				Bundle b = new Bundle();
				b.putString("type", "FromSystemSet");

				intent.putExtras(b);

				startActivity(intent);
			}
		});
	}

	/**
	 * Deletes every file and folder under dir whose lastModified time is earlier than cutoffMillis
	 * (epoch milliseconds), and returns how many deletions succeeded: passing the current time
	 * removes everything older than now. A null or non-directory dir returns 0.
	 */
	private int clearCacheFolder(File dir, long cutoffMillis) {
		// The count covers files and folders at every depth, because each recursive call adds its
		// own successful deletions.
		int deletedFiles = 0;
		// A null or non-directory argument skips the loop and returns 0, so a missing WebView
		// cache base directory does nothing.
		if (dir!= null && dir.isDirectory()) {
			try {
				// If listFiles returns null, for example when the directory cannot be read, the
				// loop throws inside the try. The catch then ends the scan and returns the count
				// so far.
				for (File child:dir.listFiles()) {

					//first delete subdirectories recursively
					if (child.isDirectory()) {
						// Example: dir holds a.txt and sub/b.txt, all older than the cutoff. The
						// recursion deletes b.txt (1), then sub, now empty, is deleted (2), and
						// a.txt is deleted (3), so 3 is returned.
						deletedFiles += clearCacheFolder(child, cutoffMillis);
					}

					//then delete the files and subdirectories in this dir
					//only empty directories can be deleted, so subdirs have been done first
					if (child.lastModified() < cutoffMillis) {
						// delete returns false on a directory that is not empty, such as a
						// subfolder still holding a newer file. The folder is then kept and not
						// counted, with no error.
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Callers get the number of successful deletions only. Entries that were skipped or failed
		// are not reported.
		return deletedFiles;
	}
}
