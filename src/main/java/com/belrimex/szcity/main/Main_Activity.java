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
        initRadios();
        addTabSpec();
    }

    private void addTabSpec() {
        tabHost = getTabHost();
        // forums
        TabHost.TabSpec tab2 = tabHost.newTabSpec("forums");
        tab2.setIndicator("forums", null);
        forumsIntent = new Intent(this, Forums_Activity.class);
        tab2.setContent(forumsIntent);
        tabHost.addTab(tab2);
        // home
        TabHost.TabSpec tab1 = tabHost.newTabSpec("home");
        tab1.setIndicator("home", null);
        homeIntent = new Intent(this, Activity_Tab1.class);
        tab1.setContent(homeIntent);
        tabHost.addTab(tab1);
        // life
        TabHost.TabSpec tab3 = tabHost.newTabSpec("life");
        tab3.setIndicator("life", null);
        lifeIntent = new Intent(this, Activity_Tab3.class);
        tab3.setContent(lifeIntent);
        tabHost.addTab(tab3);
        // information
        TabHost.TabSpec tab4 = tabHost.newTabSpec("information");
        tab4.setIndicator("information", null);
        informationIntent = new Intent(this, Activity_Tab2.class);
        tab4.setContent(informationIntent);
        tabHost.addTab(tab4);
        // more
        TabHost.TabSpec tab5 = tabHost.newTabSpec("more");
        tab5.setIndicator("more", null);
        moreIntent = new Intent(this, More_Activity.class);
        tab5.setContent(moreIntent);
        tabHost.addTab(tab5);

        main_radiobtn_forums.setChecked(true);
    }

    private void initRadios() {
        main_radiobtn = findViewById(R.id.main_radio);
        main_radiobtn_home = findViewById(R.id.main_radiobtn_home);

        main_radiobtn_life = findViewById(R.id.main_radiobtn_life);
        main_radiobtn_information = findViewById(R.id.main_radiobtn_information);
        main_radiobtn_forums = findViewById(R.id.main_radiobtn_forums);
        main_radiobtn_more = findViewById(R.id.main_radiobtn_more);
        main_radiobtn_home.setOnCheckedChangeListener(this);
        main_radiobtn_forums.setOnCheckedChangeListener(this);
        main_radiobtn_life.setOnCheckedChangeListener(this);
        main_radiobtn_information.setOnCheckedChangeListener(this);
        main_radiobtn_more.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                                    Config.uid = 0;
                                    Config.userName = "";
                                    Config.userHash = "";
                                    ExitApplication.getInstance().exit();
                                }
                            }).setNegativeButton("关闭", null).show();
        }
        return false;
    }
}
