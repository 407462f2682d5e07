/*
 * Robolectric tests that drive login and the account manager screen through the real UI.
 * accounts() starts the app and opens the account screen, tapRow opens Log_Activity from a row,
 * fill and login enter and submit the form, and rows and saved read back the list and the stored
 * accounts. The tests expect szuser/sz123456 to log in as uid 1001, 小明/xm654321 as uid 1002, and
 * any other password to fail.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.UserLoginInfo;
import com.belrimex.szcity.main.Log_Activity;
import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.More_Accountmanager_Activity;
import com.belrimex.szcity.main.More_Activity;
import com.belrimex.szcity.main.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log_Activity and the account screen, from the start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Kept so that tapRow and login can pause and resume the account screen around each
	 * Log_Activity.
	 */
	private ActivityController<More_Accountmanager_Activity> ctl;

	@Before
	public void reset() {
		// Config fields are static, so each test resets them to start logged out and out of edit
		// mode.
		Config.uid = 0;
		Config.userName = "";
		Config.userHash = "";
		Config.id = -1;
		Config.isEdit = false;
	}

	/** Starts the app, opens the more tab and its account row, keeping the account screen's controller. */
	private More_Accountmanager_Activity accounts() throws Exception {
		Main_Activity main = Host.startApp();
		main.findViewById(R.id.main_radiobtn_more).performClick();
		More_Activity more = Host.tab(main);
		more.findViewById(R.id.more_accountmanager).performClick();
		// Robolectric does not launch started activities by itself, so the intent More_Activity
		// sent is built into the account screen here.
		ctl = Robolectric.buildActivity(More_Accountmanager_Activity.class, shadowOf(more).getNextStartedActivity());
		return ctl.setup().get();
	}

	private static ListView list(More_Accountmanager_Activity m) {
		return m.findViewById(R.id.accountmanager_listview);
	}

	/** Taps the row at pos (the saved accounts, then "添加帐号") and returns the Log_Activity it opens. */
	private Log_Activity tapRow(More_Accountmanager_Activity m, int pos) {
		ListView lv = list(m);
		// The row view is rendered so that performItemClick has one. The last row is "添加帐号".
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// Pausing the account screen matches what happens when Log_Activity comes to the front.
		ctl.pause();
		return Host.next(m);
	}

	private static void fill(Log_Activity log, String name, String pwd, boolean remember, boolean auto) {
		((EditText) log.findViewById(R.id.user_name)).setText(name);
		((EditText) log.findViewById(R.id.user_code)).setText(pwd);
		((CheckBox) log.findViewById(R.id.rb_pw)).setChecked(remember);
		((CheckBox) log.findViewById(R.id.auto_log)).setChecked(auto);
	}

	/** Taps 登录 and waits until the screen closes or the failure dialog shows. */
	private void login(Log_Activity log) {
		// Remembered so that only a dialog appearing after the click counts as the result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		log.log_in.performClick();
		// A ProgressDialog does not count as the result, so the wait continues until the screen
		// closes or another dialog shows.
		Host.until(() -> log.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		if (log.isFinishing()) {
			// Resumes the account screen as when Log_Activity closes, so later row reads see it
			// resumed.
			ctl.resume();
		}
	}

	private static SharedPreferences accountsPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE);
	}

	private static JsonArray saved() {
		String s = accountsPrefs().getString("userlogininfo", null);
		// A missing key reads as no saved accounts.
		return s == null ? new JsonArray() : JsonParser.parseString(s).getAsJsonArray();
	}

	/** The user names of the list's rows and whether each shows the logged-in mark. */
	private static String rows(More_Accountmanager_Activity m) {
		ListView lv = list(m);
		StringBuilder b = new StringBuilder();
		// The last row, "添加帐号", is excluded, which gives results such as "szuser* 小明".
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The logged-in mark is recognized by the resource id the row's background was created
			// from.
			int mark = shadowOf(row.findViewById(R.id.account_image).getBackground()).getCreatedFromResId();
			b.append(((TextView) row.findViewById(R.id.account_username)).getText()).append(mark == R.drawable.islogin ? "*" : "").append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void formRefusalsAndWrongPassword() throws Exception {
		More_Accountmanager_Activity m = accounts();
		// With no saved accounts, only the add row exists, at position 0.
		assertEquals("", rows(m));
		Log_Activity log = tapRow(m, 0);// 添加帐号
		assertEquals("", ((EditText) log.findViewById(R.id.user_name)).getText().toString());

		// The refusals are checked in order: empty name, empty password, then auto-login without
		// remembered password. Each one is confirmed by its toast.
		fill(log, "", "sz123456", true, false);
		log.log_in.performClick();
		assertEquals("帐号不能为空！", ShadowToast.getTextOfLatestToast());
		fill(log, "szuser", "", true, false);
		log.log_in.performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		fill(log, "szuser", "sz123456", false, true);
		log.log_in.performClick();
		assertEquals("记住密码未选择，不能自动登录！", ShadowToast.getTextOfLatestToast());
		// No dialog at all shows that each refusal happened before any login was tried.
		assertEquals(null, ShadowAlertDialog.getLatestDialog());// no login was tried

		fill(log, "szuser", "wrong", true, true);
		login(log);
		assertFalse(log.isFinishing());
		assertEquals("登录失败！请检查帐号或密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed login leaves the uid, the saved accounts and lastLogin untouched.
		assertEquals(0, Config.uid);
		assertEquals(0, saved().size());
		assertEquals(null, accountsPrefs().getString("lastLogin", null));
	}

	@Test
	public void goodLoginSavedMarkedAndUsedAgain() throws Exception {
		More_Accountmanager_Activity m = accounts();
		Log_Activity log = tapRow(m, 0);
		fill(log, "szuser", "sz123456", true, true);
		login(log);
		assertTrue(log.isFinishing());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1001, Config.uid);
		// Kept to show later that the reported id grows with the next login.
		int use = Config.id;
		assertTrue("use reported", use > 0);
		assertEquals("szuser", new Gson().fromJson(accountsPrefs().getString("lastLogin", null), UserLoginInfo.class).getUserName());
		assertEquals("szuser*", rows(m));

		// The new account is added after szuser, which moves the add row to position 1.
		log = tapRow(m, 1);// 添加帐号, below szuser
		fill(log, "小明", "xm654321", false, false);
		login(log);
		assertEquals(1002, Config.uid);
		// The mark moves to the account just logged in, while the rows keep their saved order.
		assertEquals("szuser 小明*", rows(m));
		assertTrue(Config.id > use);

		// szuser again from its row: the remembered password and choices are filled in
		log = tapRow(m, 0);
		assertEquals("szuser", ((EditText) log.findViewById(R.id.user_name)).getText().toString());
		assertEquals("sz123456", ((EditText) log.findViewById(R.id.user_code)).getText().toString());
		assertTrue(((CheckBox) log.findViewById(R.id.auto_log)).isChecked());
		login(log);
		assertEquals(1001, Config.uid);
		assertEquals("szuser* 小明", rows(m));
		// Logging szuser in again updates its entry instead of adding a second one.
		assertEquals(2, saved().size());

		// 小明's password was not remembered
		log = tapRow(m, 1);
		assertEquals("小明", ((EditText) log.findViewById(R.id.user_name)).getText().toString());
		assertEquals("", ((EditText) log.findViewById(R.id.user_code)).getText().toString());
	}

	@Test
	public void deleteInEditMode() throws Exception {
		UserLoginInfo sz = new UserLoginInfo(), xm = new UserLoginInfo();
		sz.setUserName("szuser");
		sz.setPassword("sz123456");
		sz.setRemeberPwd(true);
		sz.setAutologin(true);
		sz.setUid(1001);
		xm.setUserName("小明");
		xm.setUid(1002);
		// Stores szuser as lastLogin with auto-login, together with both accounts, before the app
		// starts.
		accountsPrefs().edit().putString("lastLogin", new Gson().toJson(sz))
				.putString("userlogininfo", new Gson().toJson(new UserLoginInfo[] { sz, xm })).commit();
		More_Accountmanager_Activity m = accounts();// the start logs szuser in by itself
		assertEquals(1001, Config.uid);
		assertEquals("szuser* 小明", rows(m));

		ListView lv = list(m);
		// Outside edit mode the delete control is not clickable.
		assertFalse("no delete outside edit mode", lv.getAdapter().getView(0, null, lv).findViewById(R.id.account_del).isClickable());
		m.findViewById(R.id.titleright).performClick();
		assertEquals("完成", ((TextView) m.findViewById(R.id.titleright)).getText().toString());
		View del = lv.getAdapter().getView(0, null, lv).findViewById(R.id.account_del);
		assertTrue(del.isClickable());
		del.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除账户？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted by the dialog's button before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小明", rows(m));
		assertEquals(1, saved().size());
		// lastLogin is set to an empty string rather than removed.
		assertEquals("", accountsPrefs().getString("lastLogin", null));
		assertEquals(0, Config.uid);// the deleted account was the one logged in

		// Pausing the screen turns edit mode off and puts the title button back to "编辑".
		ctl.pause();// leaving ends edit mode
		assertFalse(Config.isEdit);
		assertEquals("编辑", ((TextView) m.findViewById(R.id.titleright)).getText().toString());
	}
}
