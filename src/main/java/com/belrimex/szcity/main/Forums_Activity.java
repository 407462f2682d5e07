/*
 * Forums screen that shows six tabs, each running its own activity, and switches between them with
 * a row of six radio buttons. addTabSpec builds the tabs, tagging each with the same string
 * resource as its radio button. onCheckedChanged uses that tag to switch tabs, highlight the
 * chosen button and set the title-bar login button's visibility. The title-bar buttons act on the
 * current tab by casting getCurrentActivity to the activity class that addTabSpec placed there.
 * The shared static Config.userName decides whether the left button means log in or send post.
 */
package com.belrimex.szcity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.net.GlobalSource;

//论坛
public class Forums_Activity extends TabActivity implements
		OnCheckedChangeListener {
	public TextView titlelogin_btn,titleright_btn;
	public static TextView titleleft_btn;
	/**
	 * Static, so it holds the tab host of whichever instance ran onCreate or addTabSpec most
	 * recently.
	 */
	public static TabHost tabHost_forums;
	private RadioButton forums_radiobtn_1, forums_radiobtn_2,
			forums_radiobtn_3, forums_radiobtn_4, forums_radiobtn_5,
			forums_radiobtn_6;
	private Intent intent_1, intent_2, intent_3, intent_4, intent_5, intent_6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		tabHost_forums = getTabHost();
		setContentView(R.layout.tab_forums);
		initRadios();
		addTabSpec();

		// The refresh button picks the cast from which radio button is checked, so the casts below
		// only hold while addTabSpec keeps its activity-per-tab order; if no button is checked,
		// the click does nothing.
		titleright_btn = findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Tabs 1 and 5 both host Headlines_Activity, differing only by the "type" extra of
				// 0 or 1, so one cast serves both.
				if (forums_radiobtn_1.isChecked()||forums_radiobtn_5.isChecked()) {// 资讯
					// 刷新
					Headlines_Activity hl_activity = (Headlines_Activity) getCurrentActivity();
					hl_activity.onRefresh();
				} else if (forums_radiobtn_2.isChecked()
						|| forums_radiobtn_3.isChecked()
						|| forums_radiobtn_4.isChecked()) {// 生活大杂绘，系统网络
					// 刷新
					BasePostList_Activity bf_activity = (BasePostList_Activity) getCurrentActivity();
					bf_activity.onRefresh();
				}else if(forums_radiobtn_6.isChecked()){//栏目
					// 刷新
					Columns_Activity col_activity = (Columns_Activity) getCurrentActivity();
					col_activity.onRefresh();
				}
			}
		});

		titlelogin_btn = findViewById(R.id.titlelogin_btn);
		titlelogin_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
					// An empty or null userName means logged out, so the button opens account management
					// instead of posting.
					if(Config.userName==null || Config.userName.equals("")){//未登录，去登录
						Intent intent = new Intent();
						intent.setClass(Forums_Activity.this,More_Accountmanager_Activity.class);
						startActivity(intent);
					}else{
						// Logged in, posting is only offered on the three post-list tabs; on any
						// other tab the click is ignored, and the button is hidden there by
						// onCheckedChanged.
						if (forums_radiobtn_2.isChecked()
								|| forums_radiobtn_3.isChecked()
								|| forums_radiobtn_4.isChecked()) {// 发贴
							BasePostList_Activity bf_activity = (BasePostList_Activity) getCurrentActivity();
							bf_activity.sendPost();
						} 
					}				
			}
		});

		// A one-shot flag set elsewhere: checking radio 1 fires onCheckedChanged, which selects
		// the first tab and its highlight, then the flag is cleared so later creations keep the
		// default tab. setChecked only fires the listener if the button was not already checked.
		if(Config.changeToForumTab){
			forums_radiobtn_1.setChecked(true);
			Config.changeToForumTab=false;
		}
		
		// Initial title button state: logged in, it becomes the send-post button and is visible
		// only on tabs 2–4; logged out, it is the login button and is always visible.
		if (Config.userName != null && !Config.userName.equals("")) {
			titlelogin_btn.setBackgroundResource(R.drawable.sendpostbtn_bg);
			if (forums_radiobtn_2.isChecked() || forums_radiobtn_3.isChecked()
					|| forums_radiobtn_4.isChecked()) {
				titlelogin_btn.setVisibility(View.VISIBLE);
			} else {
				titlelogin_btn.setVisibility(View.INVISIBLE);
			}
		} else {
			titlelogin_btn.setBackgroundResource(R.drawable.loginbtn_bg);
			titlelogin_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume so that returning from More_Accountmanager_Activity after
		// logging in or out swaps the button's background and visibility without recreating the
		// activity.
		if (Config.userName != null && !Config.userName.equals("")) {
			titlelogin_btn.setBackgroundResource(R.drawable.sendpostbtn_bg);
			if (forums_radiobtn_2.isChecked() || forums_radiobtn_3.isChecked()
					|| forums_radiobtn_4.isChecked()) {
				titlelogin_btn.setVisibility(View.VISIBLE);
			} else {
				titlelogin_btn.setVisibility(View.INVISIBLE);
			}
		} else {
			titlelogin_btn.setBackgroundResource(R.drawable.loginbtn_bg);
			titlelogin_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each tab's tag is its radio button's text string, and onCheckedChanged switches by those
	 * same tags, so the six string resources must stay distinct or setCurrentTabByTag will land on
	 * the wrong tab.
	 */
	private void addTabSpec() {
		// Fetched again here, after setContentView, so the tabs are added to the host that
		// tab_forums provides.
		tabHost_forums = getTabHost();
		// 头条
		TabSpec tabSpec_1 = tabHost_forums.newTabSpec(getString(R.string.forums_radiobtn_text_1));
		tabSpec_1.setIndicator(getString(R.string.forums_radiobtn_text_1), null);
		 intent_1 = new Intent(this, Headlines_Activity.class);
		intent_1.putExtra("type", 0);
		tabSpec_1.setContent(intent_1);
		tabHost_forums.addTab(tabSpec_1);
		// 生活大杂绘
		TabSpec tabSpec_2 = tabHost_forums.newTabSpec(getString(R.string.forums_radiobtn_text_2));
		tabSpec_2.setIndicator(getString(R.string.forums_radiobtn_text_2), null);
		 intent_2 = new Intent(this, BasePostList_Activity.class);
		// The three post-list tabs run the same BasePostList_Activity class and differ only by the
		// forum id taken from GlobalSource.
		intent_2.putExtra("fid", GlobalSource.tab1_fid_1);
		tabSpec_2.setContent(intent_2);
		tabHost_forums.addTab(tabSpec_2);
		// 网络系统
		TabSpec tabSpec_3 = tabHost_forums.newTabSpec(getString(R.string.forums_radiobtn_text_3));
		tabSpec_3.setIndicator(getString(R.string.forums_radiobtn_text_3), null);
		 intent_3 = new Intent(this, BasePostList_Activity.class);
		intent_3.putExtra("fid", GlobalSource.tab1_fid_2);
		tabSpec_3.setContent(intent_3);
		tabHost_forums.addTab(tabSpec_3);
		// 图片版
		TabSpec tabSpec_4 = tabHost_forums.newTabSpec(getString(R.string.forums_radiobtn_text_4));
		tabSpec_4.setIndicator(getString(R.string.forums_radiobtn_text_4), null);
		 intent_4 = new Intent(this, BasePostList_Activity.class);
		intent_4.putExtra("fid", GlobalSource.tab1_fid_3);
		tabSpec_4.setContent(intent_4);
		tabHost_forums.addTab(tabSpec_4);
		
		// 转播
				TabSpec tabSpec_5 = tabHost_forums.newTabSpec(getString(R.string.forums_radiobtn_text_5));
				tabSpec_5.setIndicator(getString(R.string.forums_radiobtn_text_5), null);
				 intent_5 = new Intent(this, Headlines_Activity.class);
				intent_5.putExtra("type", 1);
				tabSpec_5.setContent(intent_5);
				tabHost_forums.addTab(tabSpec_5);
				
				// 栏目
				TabSpec tabSpec_6 = tabHost_forums.newTabSpec(getString(R.string.forums_radiobtn_text_6));
				tabSpec_6.setIndicator(getString(R.string.forums_radiobtn_text_6), null);
				 // The columns tab gets no extras, unlike the other five.
				 intent_6 = new Intent(this, Columns_Activity.class);
				tabSpec_6.setContent(intent_6);
				tabHost_forums.addTab(tabSpec_6);
	}

	/**
	 * Listeners are registered here, before the setChecked call in onCreate, so that call reaches
	 * onCheckedChanged.
	 */
	private void initRadios() {
		forums_radiobtn_1 = findViewById(R.id.forums_radiobtn_1);
		forums_radiobtn_2 = findViewById(R.id.forums_radiobtn_2);
		forums_radiobtn_3 = findViewById(R.id.forums_radiobtn_3);
		forums_radiobtn_4 = findViewById(R.id.forums_radiobtn_4);
		forums_radiobtn_5 = findViewById(R.id.forums_radiobtn_5);
		forums_radiobtn_6 = findViewById(R.id.forums_radiobtn_6);
		forums_radiobtn_1.setOnCheckedChangeListener(this);
		forums_radiobtn_2.setOnCheckedChangeListener(this);
		forums_radiobtn_3.setOnCheckedChangeListener(this);
		forums_radiobtn_4.setOnCheckedChangeListener(this);
		forums_radiobtn_5.setOnCheckedChangeListener(this);
		forums_radiobtn_6.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored so that each switch is handled once, from the button that
		// became checked.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.forums_radiobtn_1:
				// On the headlines tab there is nothing to post, so a logged-in user sees no title
				// button; a logged-out user still sees it as the login button.
				if (Config.userName != null && !Config.userName.equals("")) {
					titlelogin_btn.setVisibility(View.INVISIBLE);
				} else {
					titlelogin_btn.setVisibility(View.VISIBLE);
				}
				// Every case follows the same pattern: select the tab by its tag, give the chosen
				// button the selected background, and reset the other five to normal.
				tabHost_forums.setCurrentTabByTag(getString(R.string.forums_radiobtn_text_1));
				forums_radiobtn_1
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				forums_radiobtn_2
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_3
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_4
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_5
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_6
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.forums_radiobtn_2:
				tabHost_forums.setCurrentTabByTag(getString(R.string.forums_radiobtn_text_2));
				forums_radiobtn_1
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_2
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				forums_radiobtn_3
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_4
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_5
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_6
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				// Tabs 2–4 always show the title button: it logs in or sends a post depending on
				// the background last set in onCreate or onResume, and that background is not
				// changed here.
				titlelogin_btn.setVisibility(View.VISIBLE);
				break;
			case R.id.forums_radiobtn_3:
				tabHost_forums.setCurrentTabByTag(getString(R.string.forums_radiobtn_text_3));
				forums_radiobtn_1
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_2
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_3
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				forums_radiobtn_4
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_5
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_6
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				titlelogin_btn.setVisibility(View.VISIBLE);
				break;
			case R.id.forums_radiobtn_4:
				tabHost_forums.setCurrentTabByTag(getString(R.string.forums_radiobtn_text_4));
				forums_radiobtn_1
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_2
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_3
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_4
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				forums_radiobtn_5
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_6
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				titlelogin_btn.setVisibility(View.VISIBLE);
				break;
			case R.id.forums_radiobtn_5:
				// The second headlines tab, type 1, uses the same visibility rule as tab 1.
				if (Config.userName != null && !Config.userName.equals("")) {
					titlelogin_btn.setVisibility(View.INVISIBLE);
				} else {
					titlelogin_btn.setVisibility(View.VISIBLE);
				}
				tabHost_forums.setCurrentTabByTag(getString(R.string.forums_radiobtn_text_5));
				forums_radiobtn_1
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_2
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_3
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_4
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_5
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				forums_radiobtn_6
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.forums_radiobtn_6:
				// The columns tab also offers no posting, so it hides the button for logged-in
				// users just like tabs 1 and 5.
				if (Config.userName != null && !Config.userName.equals("")) {
					titlelogin_btn.setVisibility(View.INVISIBLE);
				} else {
					titlelogin_btn.setVisibility(View.VISIBLE);
				}
				tabHost_forums.setCurrentTabByTag(getString(R.string.forums_radiobtn_text_6));
				forums_radiobtn_1
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_2
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_3
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_4
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_5
				.setBackgroundResource(R.drawable.topbar_bg_normal);
				forums_radiobtn_6
				.setBackgroundResource(R.drawable.topbar_btnbg_select);
				break;
			default:
				break;
			}
		}
	}

}
