/*
 * Hosts a forum board's post list inside a TabHost, under a title bar with buttons for going back
 * and for posting or logging in. onCreate adds a single tab whose content is
 * PostslistAll_Activity, reads the board's "title" and "fid" from the intent extras, and selects
 * that tab. The right button's image and action both depend on Config.userName. With a non-empty
 * name, it opens SendPost_Activity when GlobalSource.postTypeList has entries; otherwise it opens
 * More_Accountmanager_Activity. onResume refreshes the button image so it matches the current
 * login state. onCheckedChanged maps radio buttons to tab tags and highlights the checked one.
 */
package com.belrimex.szcity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.net.GlobalSource;

public class PostsList_Activity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	public TabHost tabHost_postslist;
	private RadioButton postslist_radiobtn_all;
	private RadioButton postslist_radiobtn_top;
	private RadioButton postslist_radiobtn_digest;
	private RadioButton postslist_radiobtn_searchpost;
	private Intent postslist_all_Intent;
	private Intent postslist_top_Intent;
	private Intent postslist_digest_Intent;
	private Intent postslist_searchpost_Intent;
	/**
	 * Board id and board name start as empty strings and are replaced with the extras in onCreate.
	 */
	public String fid = "";
	public String title = "";
	public int isShortCut = 0;
	public TextView titlecenter_btn;
	public TextView titleleft_btn;
	public TextView titleright_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// addTabSpec also calls getTabHost and assigns this field again.
		tabHost_postslist = getTabHost();
		setContentView(R.layout.tab_postslist);
		ExitApplication.getInstance().addActivity(this);
		addTabSpec();
		Bundle b = this.getIntent().getExtras();
		// getExtras must not return null here; a missing bundle stops onCreate at this line.
		title = b.getString("title");
		fid = b.getString("fid");
		titlecenter_btn = findViewById(R.id.titlecenter_btn);
		titlecenter_btn.setText(title);
		    
		titleright_btn=findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View arg0) {
						// Logged in means a non-null, non-empty user name. A logged-in tap does
						// nothing while no post types are loaded.
						if (Config.userName!=null && !Config.userName.equals("")) {
							if(GlobalSource.postTypeList!=null && GlobalSource.postTypeList.size()!=0){
								Intent intent = new Intent();
								intent.setClass(PostsList_Activity.this, SendPost_Activity.class);
								intent.putExtra("sendpostType",0);
								startActivity(intent);
							}
						}else{
							Intent i = new Intent();
							i.setClass(PostsList_Activity.this,
									More_Accountmanager_Activity.class);
							startActivity(i);
						}
					}                     
				});
		
		titleleft_btn = findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				// Empties the shared post-type list when leaving, so the send check above finds it
				// empty until something fills it again.
				GlobalSource.postTypeList.clear();
			}

		});
		
		if (Config.userName!=null && !Config.userName.equals("")) {
			titleright_btn.setBackgroundResource(R.drawable.sendpostbtn_bg);
		} else {
			titleright_btn.setBackgroundResource(R.drawable.loginbtn_bg);
		}
		
		tabHost_postslist.setCurrentTabByTag("postslist_all");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen. After a login on the account screen, the button
		// switches to the send-post image.
		if (Config.userName!=null && !Config.userName.equals("")) {
			titleright_btn.setBackgroundResource(R.drawable.sendpostbtn_bg);
		} else {
			titleright_btn.setBackgroundResource(R.drawable.loginbtn_bg);
		}
	}
	
	private void addTabSpec() {

		tabHost_postslist = getTabHost();
		TabHost.TabSpec tabSpec_postslist_all = tabHost_postslist
				.newTabSpec("postslist_all");
		// The indicator label is the tag itself, and there is no icon.
		tabSpec_postslist_all.setIndicator("postslist_all", null);
		postslist_all_Intent = new Intent(this, PostslistAll_Activity.class);
		tabSpec_postslist_all.setContent(postslist_all_Intent);
		tabHost_postslist.addTab(tabSpec_postslist_all);

	}

	/**
	 * Binds the four radio buttons to onCheckedChanged and hides the search button.
	 */
	private void initRadios() {

		postslist_radiobtn_all = findViewById(R.id.postslist_radiobtn_all);
		postslist_radiobtn_top = findViewById(R.id.postslist_radiobtn_top);
		postslist_radiobtn_digest = findViewById(R.id.postslist_radiobtn_digest);
		postslist_radiobtn_searchpost = findViewById(R.id.postslist_radiobtn_searchpost);
		postslist_radiobtn_searchpost.setVisibility(View.GONE);
		postslist_radiobtn_all.setOnCheckedChangeListener(this);
		postslist_radiobtn_top.setOnCheckedChangeListener(this);
		postslist_radiobtn_digest.setOnCheckedChangeListener(this);
		postslist_radiobtn_searchpost.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. The unchecked event from the previously checked
		// button is ignored.
		if (isChecked) {
			// Each case selects the tab with the matching tag, gives the checked button the
			// selected background and resets the other three. Unknown ids do nothing.
			switch (buttonView.getId()) {
			case R.id.postslist_radiobtn_all:
				tabHost_postslist.setCurrentTabByTag("postslist_all");
				postslist_radiobtn_all
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				postslist_radiobtn_top
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_digest
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_searchpost
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;

			case R.id.postslist_radiobtn_top:
				tabHost_postslist.setCurrentTabByTag("postslist_top");
				postslist_radiobtn_all
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_top
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				postslist_radiobtn_digest
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_searchpost
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;

			case R.id.postslist_radiobtn_digest:
				tabHost_postslist.setCurrentTabByTag("postslist_digest");
				postslist_radiobtn_all
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_top
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_digest
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				postslist_radiobtn_searchpost
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.postslist_radiobtn_searchpost:
				tabHost_postslist
						.setCurrentTabByTag("postslist_searchpost");
				postslist_radiobtn_all
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_top
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_digest
						.setBackgroundResource(R.drawable.topbar_bg_normal);
				postslist_radiobtn_searchpost
						.setBackgroundResource(R.drawable.topbar_btnbg_select);
				break;
			default:
				break;
			}
		}
	}
}
