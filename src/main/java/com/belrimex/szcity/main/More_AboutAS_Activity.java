/*
 * An About screen that shows the local version and checks for an update when the user asks. The
 * check button shows a progress dialog and starts a worker thread. The worker downloads the update
 * notes from GlobalSource.checkupdate, compares Config.lastVerCode with the installed versionCode,
 * and posts the result to a Handler. The Handler runs on the UI thread, dismisses the dialog, and
 * shows an offline dialog, the showUpdate dialog, or an up-to-date toast. The isUpdate and
 * updateInfo fields are written by the worker and read on the UI thread after the message arrives.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.net.NetConnection;

import java.io.InputStream;

public class More_AboutAS_Activity extends Activity {

    private RelativeLayout titleleft;
    private Button checkupdate_btn, feedback_btn;
    TextView textView;
    ProgressDialog pDialog;
    String updateInfo;
    boolean isUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_aboutas);

        ExitApplication.getInstance().addActivity(this);

        titleleft = findViewById(R.id.titleleft);
        titleleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                More_AboutAS_Activity.this.finish();
            }
        });


        textView = findViewById(R.id.about_us_version);
        textView.setText("版本:" + Config.localversionCode);

        checkupdate_btn = findViewById(R.id.checkupdate_btn);
        checkupdate_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog = new ProgressDialog(More_AboutAS_Activity.this);
                pDialog.setMessage("版本检测中，请稍候……");
                pDialog.show();
                // Created inside onClick on the main thread, so this no-argument Handler is bound
                // to the main looper and handleMessage can touch views.
                final Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // msg.obj carries the boxed Boolean. When the worker finds no network, it
                        // sends the current isUpdate unchanged: false on first use, or the result
                        // of an earlier run.
                        isUpdate = (Boolean) msg.obj;
                        pDialog.dismiss(); // 退出进度条对话框
                        // The branch depends on Config.online, not on the worker's NetConnection
                        // result.
                        if (!Config.online) {
                            new AlertDialog.Builder(More_AboutAS_Activity.this).setTitle("提示信息")
                                    .setMessage("网络未连接")
                                    .setPositiveButton("设置网络连接", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system wireless settings screen.
                                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                        }
                                    }).setNegativeButton("关闭", null).show();

                        } else {
                            if (isUpdate) {
                                showUpdate.run();
                            } else {
                                Toast.makeText(More_AboutAS_Activity.this, "您当前的版本已经是最新的！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                };
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (NetConnection.isNetworkAvailable()) {
                            try {
                                // If the fetch or parse throws, updateInfo keeps its earlier
                                // value, which is null on first use. The version comparison below
                                // still runs and sets isUpdate.
                                InputStream is = DataDispose.readXMLDataFromInternet(GlobalSource.checkupdate);
                                updateInfo = DataDispose.readXML(is, "utf-8");// 获得返回的 xml 文件
                            } catch (Exception e) {
                                e.printStackTrace();
                                isUpdate = false;
                            }
                            PackageManager pm;
                            try {
                                pm = getPackageManager();
                                // Flags 0 asks only for basic package info. The installed
                                // versionName and versionCode are copied into Config.
                                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                                Config.verName = pi.versionName;
                                Config.verCode = pi.versionCode;
                                // An update is reported only when the server version is strictly
                                // newer. For example, lastVerCode 5 with verCode 4 gives true, and
                                // 4 with 4 gives false.
                                if (Config.lastVerCode > Config.verCode) {
                                    isUpdate = true;
                                } else {
                                    isUpdate = false;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                isUpdate = false;
                                e.printStackTrace();
                            }
                        }
                        // what is 0 and obj is the autoboxed isUpdate. sendMessage queues the
                        // message for handleMessage on the main thread.
                        Message message = handler.obtainMessage(0, isUpdate);
                        handler.sendMessage(message);
                    }
                }).start();


            }

        });


    }

    /**
     * 弹出更新提示窗口
     */

    private Runnable showUpdate = new Runnable() {

        // Called directly from handleMessage, so it already runs on the UI thread. The message
        // combines Config.lastVerName with the downloaded updateInfo text.
        @Override
        public void run() {
            new AlertDialog.Builder(More_AboutAS_Activity.this)

                    .setTitle("检查更新")
                    .setMessage("检测到新版本：" + Config.lastVerName + "\n\n更新内容:" + "\n" + updateInfo + "\n\n" + "是否更新应用程序?")// 更新升级提示

                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 打开更新下载地址
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.apkUrl));
                            // ACTION_VIEW on Config.apkUrl hands the link to whichever app handles
                            // that URI, then this screen closes.
                            startActivity(intent);
                            More_AboutAS_Activity.this.finish();
                        }

                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Choosing "No" starts Main_Activity and finishes this screen.
                    Intent select_i = new Intent();
                    select_i.setClass(More_AboutAS_Activity.this, Main_Activity.class);
                    startActivity(select_i);
                    More_AboutAS_Activity.this.finish();
                }

            })

                    .show();

        }
    };
}
