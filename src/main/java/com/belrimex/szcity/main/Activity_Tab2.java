/*
 * Hosts five web pages as inner tabs of a nested TabActivity and switches between them with five
 * radio buttons. onCreate registers with ExitApplication, inflates the layout with the parent's
 * context, then wires the radios and adds the tabs. Every tab launches BaseWebViewActivity with
 * its own GlobalSource URL and the marker "2", so the refresh button can cast getCurrentActivity()
 * and reload the visible page. The login button is shown only while Config.userName is null or
 * empty; onCreate and onResume both apply that rule.
 */
package com.belrimex.szcity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.net.GlobalSource;

public class Activity_Tab2 extends TabActivity implements OnCheckedChangeListener{
	public static TextView titleleft_btn;
	public TextView titleright_btn,titlelogin_btn;
	public static LinearLayout tab_2_topbar;
	
	private RadioButton tab2_radiobtn_1,tab2_radiobtn_2,
	                    tab2_radiobtn_3,tab2_radiobtn_4,
	                    tab2_radiobtn_5;
	/**
	 * Static and set in onCreate, so it refers to the TabHost of the Activity_Tab2 created most
	 * recently and can be read from other classes without a reference to the activity.
	 */
	public static TabHost tabHost_2;
	
	private Intent intent_1,intent_2,intent_3,
	               intent_4,intent_5;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //##  将Activity_Tab2加入全局变量集合中  ##//
        ExitApplication.getInstance().addActivity(this);
        // The parent activity's context is used for inflation, and setContentView must run before
        // getTabHost and the findViewById calls that follow.
        View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.tab_2, null);
        setContentView(viewToLoad);
        
        tabHost_2          = getTabHost();
        
        initRadios();
        
        addTabSpec();
        
        titleright_btn = findViewById(R.id.titleright_btn);
        titleright_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // Safe to cast only because every spec built in addTabSpec launches
			    // BaseWebViewActivity; adding a tab with another activity class would make this
			    // click throw ClassCastException.
			    BaseWebViewActivity webview = (BaseWebViewActivity) getCurrentActivity(); 
			    webview.onRefresh();
			}
		});
        
        titlelogin_btn = findViewById(R.id.titlelogin_btn);
        titlelogin_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the account screen only when no user name is set (null or empty), matching
				// the case in which the button is shown.
				if(Config.userName==null || Config.userName.equals("")){
        			Intent intent = new Intent();
        			intent.setClass(Activity_Tab2.this, More_Accountmanager_Activity.class);
        			startActivity(intent);
				}
			}
		});
        
        tab_2_topbar = findViewById(R.id.tab_2_topbar);
        
        //##  当登录后，让登录消失  ##//
        if(Config.userName==null || Config.userName.equals("")){
        	titlelogin_btn.setVisibility(View.VISIBLE);
        }else{
        	titlelogin_btn.setVisibility(View.GONE);
        }
    }
	
	/**
	 * onCreate runs once, but Config.userName is shared static state that can change while another
	 * screen is in front, so the button's visibility is worked out again each time this container
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//##  当登录后，让登录消失  ##//
		if(Config.userName==null || Config.userName.equals("")){
			titlelogin_btn.setVisibility(View.VISIBLE);
		}else{
			titlelogin_btn.setVisibility(View.GONE);
		}
	}

	private void addTabSpec() {
		tabHost_2          = getTabHost();
		
        // Each tab's tag equals its indicator text, both read from a tab2_radiobtn_text_N string;
        // onCheckedChanged selects tabs by that same string, so renaming one resource keeps the
        // pair consistent.
        TabSpec spec_1        = tabHost_2.newTabSpec(getString(R.string.tab2_radiobtn_text_1));
        spec_1.setIndicator(getString(R.string.tab2_radiobtn_text_1), null);
        intent_1           = new Intent(this,BaseWebViewActivity.class);
        intent_1.putExtra("url", GlobalSource.tab2_1_url);
        //##  记录当前tabhost的选项  ##//  
        intent_1.putExtra("tab_select", "2");
        spec_1.setContent(intent_1);
        tabHost_2.addTab(spec_1);
        
        TabSpec spec_2        = tabHost_2.newTabSpec(getString(R.string.tab2_radiobtn_text_2));
        spec_2.setIndicator(getString(R.string.tab2_radiobtn_text_2), null);
        intent_2           = new Intent(this,BaseWebViewActivity.class);
        intent_2.putExtra("url", GlobalSource.tab2_2_url);
        //##  记录当前tabhost的选项  ##//  
        intent_2.putExtra("tab_select", "2");
        spec_2.setContent(intent_2);
        tabHost_2.addTab(spec_2);
        
        TabSpec spec_3        = tabHost_2.newTabSpec(getString(R.string.tab2_radiobtn_text_3));
        spec_3.setIndicator(getString(R.string.tab2_radiobtn_text_3), null);
        intent_3           = new Intent(this,BaseWebViewActivity.class);
        intent_3.putExtra("url", GlobalSource.tab2_3_url);
        //##  记录当前tabhost的选项  ##//  
        intent_3.putExtra("tab_select", "2");
        spec_3.setContent(intent_3);
        tabHost_2.addTab(spec_3);
        
        TabSpec spec_4        = tabHost_2.newTabSpec(getString(R.string.tab2_radiobtn_text_4));
        spec_4.setIndicator(getString(R.string.tab2_radiobtn_text_4), null);
        intent_4           = new Intent(this,BaseWebViewActivity.class);
        intent_4.putExtra("url", GlobalSource.tab2_4_url);
        //##  记录当前tabhost的选项  ##//  
        intent_4.putExtra("tab_select", "2");
        spec_4.setContent(intent_4);
        tabHost_2.addTab(spec_4);
        
        // Tabs are added in order 1 to 5, matching radio buttons 1 to 5; adding a tab also needs a
        // string resource, a radio button, a listener in initRadios and a case in
        // onCheckedChanged.
        TabSpec spec_5        = tabHost_2.newTabSpec(getString(R.string.tab2_radiobtn_text_5));
        spec_5.setIndicator(getString(R.string.tab2_radiobtn_text_5), null);
        intent_5           = new Intent(this,BaseWebViewActivity.class);
        intent_5.putExtra("url", GlobalSource.tab2_5_url);
        //##  记录当前tabhost的选项  ##//  
        intent_5.putExtra("tab_select", "2");
        spec_5.setContent(intent_5);
        tabHost_2.addTab(spec_5);
	}
	
	/**
	 * Looks the radios up in the layout inflated in onCreate and registers this activity as the
	 * listener for each, so one method handles all five.
	 */
	private void initRadios() {
		tab2_radiobtn_1       = findViewById(R.id.tab2_radiobtn_1);
		tab2_radiobtn_2       = findViewById(R.id.tab2_radiobtn_2);
		tab2_radiobtn_3       = findViewById(R.id.tab2_radiobtn_3);
		tab2_radiobtn_4       = findViewById(R.id.tab2_radiobtn_4);
		tab2_radiobtn_5       = findViewById(R.id.tab2_radiobtn_5);
        
        tab2_radiobtn_1.setOnCheckedChangeListener(this);
        tab2_radiobtn_2.setOnCheckedChangeListener(this);
        tab2_radiobtn_3.setOnCheckedChangeListener(this);
        tab2_radiobtn_4.setOnCheckedChangeListener(this);
        tab2_radiobtn_5.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A check change is also reported for the button being unchecked; acting only when
		// isChecked is true means each selection switches the tab once.
		if (isChecked) {
			switch (buttonView.getId()) {
			// Each case selects its tab and then sets the background of all five buttons: the
			// chosen one gets a select drawable and the other four topbar_bg_normal, so exactly
			// one looks selected.
			case R.id.tab2_radiobtn_1:
                tabHost_2.setCurrentTabByTag(getString(R.string.tab2_radiobtn_text_1));
                tab2_radiobtn_1.setBackgroundResource(R.drawable.topbar_btnbg_select);
                tab2_radiobtn_2.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_3.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_4.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_5.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.tab2_radiobtn_2:
				tabHost_2.setCurrentTabByTag(getString(R.string.tab2_radiobtn_text_2));
                tab2_radiobtn_1.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_2.setBackgroundResource(R.drawable.topbar_btnbg_select);
                tab2_radiobtn_3.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_4.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_5.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.tab2_radiobtn_3:
				tabHost_2.setCurrentTabByTag(getString(R.string.tab2_radiobtn_text_3));
                tab2_radiobtn_1.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_2.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_3.setBackgroundResource(R.drawable.topbar_btnbg_select);
                tab2_radiobtn_4.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_5.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.tab2_radiobtn_4:
				tabHost_2.setCurrentTabByTag(getString(R.string.tab2_radiobtn_text_4));
                tab2_radiobtn_1.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_2.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_3.setBackgroundResource(R.drawable.topbar_bg_normal);
                // Buttons 4 and 5 use topbar_btnbg_long_select for the selected state, while
                // buttons 1 to 3 use topbar_btnbg_select.
                tab2_radiobtn_4.setBackgroundResource(R.drawable.topbar_btnbg_long_select);
                tab2_radiobtn_5.setBackgroundResource(R.drawable.topbar_bg_normal);
				break;
			case R.id.tab2_radiobtn_5:
				// No case here reloads the page, unlike the refresh button, which reloads
				// whichever tab is current.
				tabHost_2.setCurrentTabByTag(getString(R.string.tab2_radiobtn_text_5));
                tab2_radiobtn_1.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_2.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_3.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_4.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab2_radiobtn_5.setBackgroundResource(R.drawable.topbar_btnbg_long_select);
				break;
			}
		}
	}
	
}
