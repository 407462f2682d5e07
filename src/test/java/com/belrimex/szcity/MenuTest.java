/*
 * Tests About with its update check, the menu-key popup on the list screens, exit, and crash
 * reports. setUp runs the forum server on Wi-Fi and clears the login fields of Config. tearDown
 * turns data analysis back on, stops any PushWatch and removes a security manager left by
 * Host.noExit. The update check is steered by swapping what StartTest.version returns, and the old
 * text is restored in finally. menu presses the menu key and reads the activity's public pw field
 * by reflection.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.More_AboutAS_Activity;
import com.belrimex.szcity.main.More_Activity;
import com.belrimex.szcity.main.More_SystemSet_Activity;
import com.belrimex.szcity.main.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.acra.ErrorReporter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About, the menu key's popup and exit, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Set only by tests that watch calls to the push server.
	 */
	private PushWatch watch;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.device(ConnectivityManager.TYPE_WIFI);
		Config.uid = 0;
		Config.userName = Config.userHash = "";
		// Starts at -1 so a later Config.id > 0 shows that startup set it.
		Config.id = -1;
		Config.isDataAnalysis = true;
	}

	@After
	@SuppressWarnings("removal")
	public void tearDown() {
		Config.isDataAnalysis = true;
		if (watch != null) {
			watch.stop();
		}
		// a manager left by Host.noExit would also stop the test JVM's own exit at the end
		System.setSecurityManager(null);
	}

	@Test
	public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
		Main_Activity main = Host.startApp();
		main.findViewById(R.id.main_radiobtn_more).performClick();
		More_Activity more = Host.tab(main);
		more.findViewById(R.id.more_aboutas).performClick();
		More_AboutAS_Activity about = Host.next(more);
		assertTrue(Host.texts(about.getWindow().getDecorView()).contains("版本:1.0.1.0"));

		about.findViewById(R.id.checkupdate_btn).performClick();
		// When the served version equals the app's, only a toast appears and no alert stays up.
		Host.until(() -> "您当前的版本已经是最新的！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The old text is passed back in finally so later tests see the same version.
		String old = StartTest.version(null);
		try {
			// A verCode of 2 makes the check offer an update; its negative button leads back to
			// Main_Activity.
			StartTest.version(old.replaceAll("<verCode>\\s*\\d+", "<verCode>2"));
			about.findViewById(R.id.checkupdate_btn).performClick();
			Host.until(() -> "检查更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.until(() -> shadowOf(about).peekNextStartedActivity() != null);
			assertEquals(Main_Activity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		} finally {
			StartTest.version(old);
		}

		Host.offline();
		about.findViewById(R.id.checkupdate_btn).performClick();
		Host.until(() -> "网络未连接".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void menuKeyOpensThePopupOnTheListScreens() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		// Tabs 1, 4 and 6 are list screens; each popup must show the same four entries.
		for (int tab : new int[] { R.id.forums_radiobtn_1, R.id.forums_radiobtn_4, R.id.forums_radiobtn_6 }) {
			forums.findViewById(tab).performClick();
			Activity list = Host.tab(forums);
			PopupWindow pw = menu(list);
			assertEquals(Arrays.asList("刷新", "设置", "关于", "退出"), Host.texts(pw.getContentView()));
			pw.getContentView().findViewById(R.id.menu_about).performClick();
			assertFalse(pw.isShowing());
			assertEquals(More_AboutAS_Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
			menu(list).getContentView().findViewById(R.id.menu_set).performClick();
			assertEquals(More_SystemSet_Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
			pw = menu(list);
			// A second menu press while the popup shows closes it.
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			assertFalse(pw.isShowing());
		}

		// refresh on a post list (forum 853, 25 threads): back to page 1 after loading more
		forums.findViewById(R.id.forums_radiobtn_4).performClick();
		Activity list = Host.tab(forums);
		ListView lv = list.findViewById(R.id.basic_listview);
		// The first page holds more than 20 rows, load-more adds the other five threads, and
		// refresh returns to the first count.
		Host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 20);
		int first = lv.getAdapter().getCount();
		((com.belrimex.szcity.myview.PullToRefreshListView) lv).loadingbtn.performClick();
		Host.until(() -> lv.getAdapter().getCount() == first + 5);
		menu(list).getContentView().findViewById(R.id.menu_refresh).performClick();
		Host.until(() -> lv.getAdapter().getCount() == first);
	}

	@Test
	public void exitClearsTheLoginReportsLogoutAndClosesEveryScreen() throws Exception {
		// A saved account with autologin, so startup logs in as uid 1001.
		RuntimeEnvironment.getApplication().getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE).edit()
				.putString("lastLogin", "{\"username\":\"szuser\",\"password\":\"sz123456\",\"autologin\":true}").commit();
		Main_Activity main = Host.startApp();
		assertEquals(1001, Config.uid);
		assertTrue(Config.id > 0);
		Forums_Activity forums = Host.tab(main);
		Activity headlines = Host.tab(forums);
		menu(headlines).getContentView().findViewById(R.id.menu_exit).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否关闭程序？", shadowOf(d).getMessage());
		// The negative button keeps the app running and the user logged in.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.until(() -> !d.isShowing());
		assertEquals(1001, Config.uid);

		menu(headlines).getContentView().findViewById(R.id.menu_exit).performClick();
		// Installed just before confirming, so the exit throws instead of ending the JVM.
		Host.noExit();
		watch = PushWatch.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		try {
			// Never returns normally: the SecurityException from the exit while the looper runs is
			// the only way out, and fail catches a normal return.
			Host.until(() -> false);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertEquals(0, Config.uid);
		assertEquals("", Config.userName + Config.userHash);
		assertTrue(watch.made("sendLogoutUserInfo"));
		for (Activity a : new Activity[] { main, forums, headlines }) {
			assertTrue(a.isFinishing());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void crashReportGoesToThePushServerAsFeedback() throws Exception {
		// the host's part: one ErrorReporter serves every test's application, so the handler it
		// passes a crash on to after reporting would be itself; a process would end there instead
		Field f = ErrorReporter.class.getDeclaredField("mDfltExceptionHandler");
		f.setAccessible(true);
		f.set(ErrorReporter.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> { });
		watch = PushWatch.start();
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crash.start();
		crash.join();
		Host.until(() -> watch.made("sendFeedBack"));

		// sent only while data analysis is on
		watch.calls.clear();
		Config.isDataAnalysis = false;
		crash = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crash.start();
		crash.join();
		// A fixed wait, since nothing is expected to arrive.
		Thread.sleep(2000);
		assertTrue(watch.calls.isEmpty());
	}

	/** Presses the menu key on a list screen and returns its popup. */
	private static PopupWindow menu(Activity list) throws Exception {
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Needs a public field pw on the activity's class; without one this throws
		// NoSuchFieldException.
		PopupWindow pw = (PopupWindow) list.getClass().getField("pw").get(list);
		assertTrue(pw.isShowing());
		return pw;
	}
}
