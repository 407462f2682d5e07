/*
 * Hosts two web pages as inner tabs of a nested TabActivity and switches between them with two
 * radio buttons. onCreate registers the activity with ExitApplication, inflates the layout, wires
 * the radios and adds both tabs, each launching BaseWebViewActivity with a URL from GlobalSource.
 * The refresh button and the first radio reach the visible page through getCurrentActivity(). The
 * login button is shown only while the shared Config.userName is null or empty, and that is
 * checked again on every resume.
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

public class Activity_Tab1 extends TabActivity implements OnCheckedChangeListener{
	public static TextView titleleft_btn;
	public TextView titleright_btn,titlelogin_btn;
	public static LinearLayout tab_1_topbar;
	
	private RadioButton tab1_radiobtn_1,tab1_radiobtn_2;
	public static TabHost tabHost_1;
	
	private Intent intent_1,intent_2;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //##  将Activity_Tab1加入全局变量集合中  ##//
        ExitApplication.getInstance().addActivity(this);
        // Inflates with the parent activity's context, the activity this tab container is embedded
        // in, and sets the result as content before any findViewById below.
        View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.tab_1, null);
        setContentView(viewToLoad);
        
        tabHost_1          = getTabHost();
        
        initRadios();
        
        addTabSpec();
        
        titleright_btn = findViewById(R.id.titleright_btn);
        titleright_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // The cast holds because addTabSpec starts every tab as BaseWebViewActivity; a tab
			    // of another class here would throw ClassCastException.
			    BaseWebViewActivity webview = (BaseWebViewActivity) getCurrentActivity(); 
			    webview.onRefresh();
			}
		});
        
        titlelogin_btn = findViewById(R.id.titlelogin_btn);
        titlelogin_btn.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				// Uses the same test as the visibility check, so the account screen opens only
				// while no user name is set; otherwise the click does nothing.
				if(Config.userName==null || Config.userName.equals("")){
        			Intent intent = new Intent();
        			intent.setClass(Activity_Tab1.this, More_Accountmanager_Activity.class);
        			startActivity(intent);
				}
			}
		});
        
        tab_1_topbar = findViewById(R.id.tab_1_topbar);
        
        if(Config.userName==null || Config.userName.equals("")){
        	titlelogin_btn.setVisibility(View.VISIBLE);
        }else{
        	titlelogin_btn.setVisibility(View.GONE);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume because Config.userName is shared static state that may
		// change while another screen, such as the account screen opened here, is in front.
		if(Config.userName==null || Config.userName.equals("")){
			titlelogin_btn.setVisibility(View.VISIBLE);
		}else{
			titlelogin_btn.setVisibility(View.GONE);
		}
	}

	private void addTabSpec() {
		tabHost_1          = getTabHost();
		
        // The tag and the indicator come from the same string resource; onCheckedChanged looks the
        // tab up by that string, so the two must stay equal.
        TabSpec spec_1        = tabHost_1.newTabSpec(getString(R.string.tab1_radiobtn_text_1));
        spec_1.setIndicator(getString(R.string.tab1_radiobtn_text_1), null);
        intent_1           = new Intent(this,BaseWebViewActivity.class);
        intent_1.putExtra("url", GlobalSource.tab1_1_url);
        //##  记录当前tabhost的选项  ##//  
        intent_1.putExtra("tab_select", "1");
        spec_1.setContent(intent_1);
        tabHost_1.addTab(spec_1);
        
        TabSpec spec_2        = tabHost_1.newTabSpec(getString(R.string.tab1_radiobtn_text_2));
        spec_2.setIndicator(getString(R.string.tab1_radiobtn_text_2), null);
        intent_2           = new Intent(this,BaseWebViewActivity.class);
        intent_2.putExtra("url", GlobalSource.tab1_2_url);
        //##  记录当前tabhost的选项  ##//  
        intent_2.putExtra("tab_select", "1");
        spec_2.setContent(intent_2);
        tabHost_1.addTab(spec_2);
	}
	
	private void initRadios() {
		tab1_radiobtn_1       = findViewById(R.id.tab1_radiobtn_1);
		tab1_radiobtn_2       = findViewById(R.id.tab1_radiobtn_2);
        
        tab1_radiobtn_1.setOnCheckedChangeListener(this);
        tab1_radiobtn_2.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.tab1_radiobtn_1:
                tabHost_1.setCurrentTabByTag(getString(R.string.tab1_radiobtn_text_1));
                tab1_radiobtn_1.setBackgroundResource(R.drawable.topbar_btnbg_select);
                tab1_radiobtn_2.setBackgroundResource(R.drawable.topbar_bg_normal);
                //##  刷新当前Activity  ##//
			    BaseWebViewActivity webview = (BaseWebViewActivity) getCurrentActivity(); 
			    webview.onRefresh();
				break;
			case R.id.tab1_radiobtn_2:
                tabHost_1.setCurrentTabByTag(getString(R.string.tab1_radiobtn_text_2));
                tab1_radiobtn_1.setBackgroundResource(R.drawable.topbar_bg_normal);
                tab1_radiobtn_2.setBackgroundResource(R.drawable.topbar_btnbg_select);
				break;
			}
		}
	}
	
}
