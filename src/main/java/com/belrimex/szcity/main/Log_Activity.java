/*
 * Shows a login form prefilled from the launching Intent's extras, checks the entered values, and
 * runs the credential check on a background AsyncTask. On success, the result handler reloads the
 * stored account list from the Config.AccountManager_NAME preferences, replaces or appends the
 * current account, and may also save it as "lastLogin". It writes everything back in one commit,
 * reports logout and login through DataDispose, then closes the screen. The pdialog field is
 * shared by the task's two UI callbacks: onPreExecute creates and shows it, and onPostExecute
 * dismisses it, so each run goes through both.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.UserLoginInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class Log_Activity extends Activity {

    private TextView titleleft_btn;
    private EditText user_name;//用户名(帐号)
    private EditText user_code;//密码

    //帐户登录信息
    public String username = "";
    public String password = "";
    /**
     * Copied from the launching Intent. The password field is prefilled only when this is true.
     */
    private boolean remeberPwd = false;
    private boolean autologin = false;
    private int uid = 0;

    private LinearLayout linearLayout_log1;
    private LinearLayout linearLayout_log2;
    private CheckBox rb_pw;
    private CheckBox auto_log;
    public Button log_in;
    private ProgressDialog pdialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.log_activity);

        ExitApplication.getInstance().addActivity(this);

        titleleft_btn = findViewById(R.id.titleleft_btn);
        titleleft_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取登录信息
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so username and password may be
        // null here rather than empty.
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        remeberPwd = intent.getBooleanExtra("remeberPwd", false);
        autologin = intent.getBooleanExtra("autologin", false);
        uid = intent.getIntExtra("uid", 0);

        linearLayout_log1 = findViewById(R.id.linearLayout_log1);
        linearLayout_log2 = findViewById(R.id.linearLayout_log2);

        user_name = findViewById(R.id.user_name);
        user_name.setHint(getString(R.string.log_name_hint));

        user_name.setText(username);
        // Both focus listeners swap the border drawable of the enclosing LinearLayout so the field
        // being edited is highlighted.
        user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (user_name.hasFocus()) {
                    linearLayout_log1.setBackgroundResource(R.drawable.border_bg_select);
                } else {
                    linearLayout_log1.setBackgroundResource(R.drawable.border_bg_normal);
                }
            }
        });


        user_code = findViewById(R.id.user_code);
        user_code.setHint(getString(R.string.log_pwd_hint));
        if (remeberPwd) {
            user_code.setText(password);
        }
        user_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (user_code.hasFocus()) {
                    linearLayout_log2.setBackgroundResource(R.drawable.border_bg_select);
                } else {
                    linearLayout_log2.setBackgroundResource(R.drawable.border_bg_normal);
                }
            }
        });

        log_in = findViewById(R.id.log_in);

        rb_pw = findViewById(R.id.rb_pw);
        auto_log = findViewById(R.id.auto_log);

        rb_pw.setChecked(remeberPwd);
        auto_log.setChecked(autologin);
        log_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and the first failure shows a toast without starting a
                // request. Auto-login without remember-password is rejected, which matches
                // onPostExecute saving "lastLogin" only when both boxes are checked.
                if (user_name.getText().length() == 0) {
                    Toast.makeText(Log_Activity.this, "帐号不能为空！", Toast.LENGTH_SHORT).show();
                } else if (user_code.getText().length() == 0) {
                    Toast.makeText(Log_Activity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!rb_pw.isChecked() && auto_log.isChecked()) {
                    Toast.makeText(Log_Activity.this, "记住密码未选择，不能自动登录！", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is built on every click because an AsyncTask instance can be
                    // executed only once.
                    new LoginRequestTask().execute();
                }
            }
        });
    }


    /**
     * Shows a blocking progress dialog, checks the trimmed credentials off the UI thread, then
     * persists the account list on success or shows an error dialog on failure.
     */
    public class LoginRequestTask extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed before branching so the dialog closes on both success and failure.
            pdialog.dismiss();// 退出进度条对话框
            if (result) {
                Toast.makeText(Log_Activity.this, "登录成功！", Toast.LENGTH_SHORT).show();

                ArrayList<UserLoginInfo> arrayListUserInfo = new ArrayList<UserLoginInfo>();
                SharedPreferences sharedata = getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE);
                // The stored value is a JSON array of UserLoginInfo objects. When nothing is
                // stored yet, the list starts empty and the new account becomes its only entry.
                if (sharedata.getString("userlogininfo", null) != null) {
                    JsonArray jsonArry = new JsonParser().parse(sharedata.getString("userlogininfo", null)).getAsJsonArray();
                    for (int i = 0; i < jsonArry.size(); i++) {
                        arrayListUserInfo.add(UserLoginInfo.getFromJsonObject(jsonArry.get(i).getAsJsonObject()));
                    }
                }

                UserLoginInfo userInfo = new UserLoginInfo();
                // Values are trimmed the same way as in doInBackground, so what is saved matches
                // what was checked.
                userInfo.setUserName(user_name.getText().toString().trim());
                userInfo.setPassword(user_code.getText().toString().trim());
                userInfo.setRemeberPwd(rb_pw.isChecked());
                userInfo.setAutologin(auto_log.isChecked());
                // Takes the uid from the global Config.uid, not from the "uid" Intent extra read
                // in onCreate.
                userInfo.setUid(Config.uid);

                SharedPreferences.Editor save = getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE).edit();
                //自动登录最后的帐号
                if (rb_pw.isChecked() && auto_log.isChecked()) {
                    // Written only when both boxes are checked. Otherwise any earlier "lastLogin"
                    // entry stays unchanged in the preferences.
                    save.putString("lastLogin", new Gson().toJson(userInfo));
                }

                int j;
                // Looks for an existing entry whose name equals Config.userName. For example, with
                // stored names [a, b] and Config.userName "b", j stops at 1, that entry is
                // overwritten, and no append follows. With no match, j ends at size() and the
                // account is added.
                for (j = 0; j < arrayListUserInfo.size(); j++) {
                    if (arrayListUserInfo.get(j).getUserName().equals(Config.userName)) {
                        //覆盖账户
                        arrayListUserInfo.set(j, userInfo);
                        break;
                    }
                }

                // Config.autologin is updated only in the append branch, that is, for an account
                // not yet in the list.
                if (j >= arrayListUserInfo.size()) {
                    Config.autologin = auto_log.isChecked();
                    arrayListUserInfo.add(userInfo);
                }
                Gson gson = new Gson();
                String jsonStr = gson.toJson(arrayListUserInfo);
                save.putString("userlogininfo", jsonStr);
                // commit() writes synchronously, so "lastLogin" and "userlogininfo" are saved
                // together in one write.
                save.commit();//提交保存
                Config.isEdit = false;

                //--------记录用户退出信息。
                if (Config.id != -1) {
                    // A Config.id other than -1 marks an earlier recorded session, and its logout
                    // is reported before the new login.
                    DataDispose.sendLogoutUserInfo(String.valueOf(Config.id));

                }
                //---------记录用户登录信息
                if (Config.isDataAnalysis) {
                    Config.forumname = Config.userName;
                    // The returned id replaces Config.id, so the next login will report the logout
                    // of this session.
                    Config.id = DataDispose.sendLoginUserInfo(Config.forumname);
                }


                finish();

            } else {
                // On failure the form stays open, so the user can correct the fields and try
                // again.
                new AlertDialog.Builder(Log_Activity.this).setTitle("提示信息")
                        .setMessage("登录失败！请检查帐号或密码！")
                        .setCancelable(true).setPositiveButton("确定", null)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Log_Activity.this);
            pdialog.setMessage("登录中，请耐心等候！");
            // Not cancelable, so the user cannot dismiss it while the request is still running.
            pdialog.setCancelable(false);
            pdialog.show();
        }


        /**
         * 登陆论坛接口
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs on a worker thread. The boolean returned by DataDispose.isLogin is passed
            // unchanged to onPostExecute as result.
            return DataDispose.isLogin(user_name.getText().toString().trim(), user_code.getText().toString().trim());
        }

    }
}
