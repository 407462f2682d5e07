/*
 * Hosts five tab screens in a TabHost and switches between them from a RadioGroup instead of the
 * tab indicators. onCreate must call initRadios before addTabSpec, because addTabSpec ends by
 * checking the forums button. That fires onCheckedChanged and selects the "forums" tab. Each radio
 * button id is mapped to a tab tag, so the tags in addTabSpec and onCheckedChanged must stay
 * identical. The back key asks for confirmation, then clears the session fields in Config and
 * closes every registered activity through ExitApplication.
 */
package com.belrimex.szcity.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrimex.szcity.data.Config;

@SuppressWarnings("deprecation")
public class Main_Activity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Public and static, so they can be reached without an instance. They hold the views of the
     * most recently created Main_Activity.
     */
    public static RadioGroup main_radiobtn;
    public static RadioButton main_radiobtn_forums;
    private RadioButton main_radiobtn_home, main_radiobtn_life, main_radiobtn_information, main_radiobtn_more;
    private Intent homeIntent, lifeIntent, informationIntent, forumsIntent, moreIntent;
    public TabHost tabHost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs);

        ExitApplication.getInstance().addActivity(this);
        tabHost = getTabHost();
        // Must come first: addTabSpec uses main_radiobtn_forums, which stays null until initRadios
        // runs.
        initRadios();
        addTabSpec();
    }

    private void addTabSpec() {
        tabHost = getTabHost();
        // forums
        TabHost.TabSpec forumsTab = tabHost.newTabSpec("forums");
        forumsTab.setIndicator("forums", null);
        forumsIntent = new Intent(this, Forums_Activity.class);
        // Each tab's content is a separate activity started from its Intent. Note that "life"
        // shows Activity_Tab3 and "information" shows Activity_Tab2.
        forumsTab.setContent(forumsIntent);
        // Tabs are added in the order forums, home, life, information, more, and the first one
        // added is the initial current tab.
        tabHost.addTab(forumsTab);
        // home
        TabHost.TabSpec homeTab = tabHost.newTabSpec("home");
        homeTab.setIndicator("home", null);
        homeIntent = new Intent(this, Activity_Tab1.class);
        homeTab.setContent(homeIntent);
        tabHost.addTab(homeTab);
        // life
        TabHost.TabSpec lifeTab = tabHost.newTabSpec("life");
        lifeTab.setIndicator("life", null);
        lifeIntent = new Intent(this, Activity_Tab3.class);
        lifeTab.setContent(lifeIntent);
        tabHost.addTab(lifeTab);
        // information
        TabHost.TabSpec informationTab = tabHost.newTabSpec("information");
        informationTab.setIndicator("information", null);
        informationIntent = new Intent(this, Activity_Tab2.class);
        informationTab.setContent(informationIntent);
        tabHost.addTab(informationTab);
        // more
        TabHost.TabSpec moreTab = tabHost.newTabSpec("more");
        moreTab.setIndicator("more", null);
        moreIntent = new Intent(this, More_Activity.class);
        moreTab.setContent(moreIntent);
        tabHost.addTab(moreTab);

        // Checking this button fires onCheckedChanged with isChecked true, which selects "forums"
        // explicitly through the same path as a user tap.
        main_radiobtn_forums.setChecked(true);
    }

    private void initRadios() {
        main_radiobtn = findViewById(R.id.main_radio);
        main_radiobtn_home = findViewById(R.id.main_radiobtn_home);

        main_radiobtn_life = findViewById(R.id.main_radiobtn_life);
        main_radiobtn_information = findViewById(R.id.main_radiobtn_information);
        main_radiobtn_forums = findViewById(R.id.main_radiobtn_forums);
        main_radiobtn_more = findViewById(R.id.main_radiobtn_more);
        // All five buttons share this listener, and onCheckedChanged tells them apart by view id.
        main_radiobtn_home.setOnCheckedChangeListener(this);
        main_radiobtn_forums.setOnCheckedChangeListener(this);
        main_radiobtn_life.setOnCheckedChangeListener(this);
        main_radiobtn_information.setOnCheckedChangeListener(this);
        main_radiobtn_more.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also fires the callback and is ignored. Going from forums to home delivers
        // forums/false, which does nothing, then home/true, which selects "home".
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.main_radiobtn_forums:
                    tabHost.setCurrentTabByTag("forums");
                    break;
                case R.id.main_radiobtn_home:
                    tabHost.setCurrentTabByTag("home");
                    break;
                case R.id.main_radiobtn_life:
                    tabHost.setCurrentTabByTag("life");
                    break;
                case R.id.main_radiobtn_information:
                    tabHost.setCurrentTabByTag("information");
                    break;
                case R.id.main_radiobtn_more:
                    tabHost.setCurrentTabByTag("more");
                    break;
                default:
                    break;
            }
        }
    }

    // 按返回键时询问是否关闭程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("是否关闭程序？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the login state kept in Config before every
                                    // registered activity is closed.
                                    Config.uid = 0;
                                    Config.userName = "";
                                    Config.userHash = "";
                                    ExitApplication.getInstance().exit();
                                }
                            }).setNegativeButton("关闭", null).show();
        }
        // Returns false for every key, including back, so the event is never reported as handled
        // here.
        return false;
    }
}
