/*
 * The More tab: three rows open system settings, account management or the about screen, and Back
 * asks before closing the whole program.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrimex.szcity.data.Config;

/**
 * 功能    ：更多（Main_Activity 的第五个标签）：系统设置、帐号管理、关于我们
 */
public class More_Activity extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.more_systemsettings).setOnClickListener(this);
		findViewById(R.id.more_accountmanager).setOnClickListener(this);
		findViewById(R.id.more_aboutas).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.more_systemsettings:
			intent.setClass(this, More_SystemSet_Activity.class);
			break;
		case R.id.more_accountmanager:
			intent.setClass(this, More_Accountmanager_Activity.class);
			break;
		// Every other id, which here can only be more_aboutas, opens the about screen.
		default:
			intent.setClass(this, More_AboutAS_Activity.class);
			break;
		}
		startActivity(intent);
	}

	// 按返回键时询问是否关闭程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is built on getParent(), the hosting activity, not on this one.
			new AlertDialog.Builder(getParent())
			.setTitle("提示信息")
			.setMessage("是否关闭程序？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Login state in Config is cleared before every registered activity is closed.
					Config.uid = 0;
					Config.userName = "";
					Config.userHash = "";
					ExitApplication.getInstance().exit();
				}
			}).setNegativeButton("关闭", null).show();
			// Back is always consumed here, so the tab is never finished by the system; the
			// negative button only dismisses the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
