/*
 * Lists the accounts saved as a JSON array under userlogininfo in the account preferences and lets
 * the user pick one, add one, or toggle edit mode. The list is read again on every onResume, so an
 * account saved by Log_Activity appears on return. Edit mode is kept in the static Config.isEdit
 * flag, and onPause switches it off.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.szcity.adapter.AccountListAdapter;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.UserLoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * 功能    ：帐号管理：列出 Log_Activity 保存的帐号，添加、使用、（编辑状态下）删除帐号
 */
public class More_Accountmanager_Activity extends Activity {

	private ListView accountmanager_listview;
	private TextView titleright;
	private ArrayList<UserLoginInfo> userLoginInfos = new ArrayList<UserLoginInfo>();
	private AccountListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_accountmanager);
		ExitApplication.getInstance().addActivity(this);

		findViewById(R.id.titleleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleright = findViewById(R.id.titleright);
		titleright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEdit(!Config.isEdit);
			}
		});

		accountmanager_listview = findViewById(R.id.accountmanager_listview);
		// 列表末尾的"添加帐号"一行
		accountmanager_listview.addFooterView(LayoutInflater.from(this).inflate(R.layout.addaccountview, null));
		// The adapter is given this very list; onResume refills it in place and only notifies, so
		// the field must keep the same list object.
		adapter = new AccountListAdapter(this, userLoginInfos);
		accountmanager_listview.setAdapter(adapter);
		accountmanager_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(More_Accountmanager_Activity.this, Log_Activity.class);
				if (position < userLoginInfos.size()) {//用已保存的帐号登录
					UserLoginInfo info = userLoginInfos.get(position);
					intent.putExtra("username", info.getUserName());
					intent.putExtra("password", info.getPassword());
					intent.putExtra("remeberPwd", info.isRemeberPwd());
					intent.putExtra("autologin", info.isAutologin());
					// All saved settings are passed so Log_Activity can fill in the account; a tap
					// on row 0, for example, sends the first saved account's name, password, flags
					// and uid.
					intent.putExtra("uid", info.getUid());
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新读取帐号列表，使新登录的帐号显示出来
		userLoginInfos.clear();
		SharedPreferences sharedata = getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE);
		String saved = sharedata.getString("userlogininfo", null);
		if (saved != null && !saved.equals("")) {
			// Parsing expects a JSON array of objects; any other shape throws here.
			JsonArray jsonArray = new JsonParser().parse(saved).getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++) {
				userLoginInfos.add(UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开界面即退出编辑状态
		setEdit(false);
	}

	private void setEdit(boolean edit) {
		// The flag is static, so it stays set across screens until cleared, which is why onPause
		// turns it off.
		Config.isEdit = edit;
		titleright.setText(edit ? "完成" : "编辑");
		adapter.notifyDataSetChanged();
	}
}
