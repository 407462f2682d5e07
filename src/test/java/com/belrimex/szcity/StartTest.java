/*
 * Checks how the app launches. On a first run Start_Activity registers the phone, requests one
 * home-screen shortcut, saves the default settings, starts the push service and hands over to the
 * guide, whose start button leads into Main_Activity. A later run reads the saved settings back
 * and neither registers nor adds a shortcut again. Other tests cover auto-login with the saved
 * account, the update dialog driven by a published version file, the offline dialog, the guide
 * opened from settings and the five tab radio buttons. setUp resets connectivity and the static
 * Config login fields before each test, and tearDown stops the PushWatch started there.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Gallery;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.main.Activity_Tab1;
import com.belrimex.szcity.main.Activity_Tab2;
import com.belrimex.szcity.main.Activity_Tab3;
import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.More_Activity;
import com.belrimex.szcity.main.NewFunctionHint_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.Start_Activity;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.pushinfo.Push_Service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the guide and the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started in setUp and stopped in tearDown. Its calls list is cleared mid-test so that made
	 * answers for the second run only.
	 */
	private PushWatch watch;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		// WiFi is the default connection; offlineShowsTheNetworkDialog takes the network away
		// itself.
		Host.device(ConnectivityManager.TYPE_WIFI);
		// Config is static: uid 0, empty names and id -1 give every test a logged-out start, so
		// later checks on uid, forumname and id reflect only that test's own launch.
		Config.uid = 0;
		Config.userName = Config.userHash = Config.forumname = "";
		Config.id = -1;
		Config.isDataAnalysis = true;
		watch = PushWatch.start();
	}

	@After
	public void tearDown() {
		watch.stop();
	}

	@Test
	public void firstRunGoesToGuideAndLaterRunsToMain() {
		SharedPreferences set = app.getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);
		Start_Activity start = Host.launch(Start_Activity.class);
		// The wait covers both the next activity and the registerphone flag, so it ends only when
		// both have happened.
		Host.until(() -> shadowOf(start).peekNextStartedActivity() != null && set.getBoolean("registerphone", false));
		// A first run with WiFi shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(watch.made("registerPhone"));
		assertEquals(1, shortcuts());
		// The first run saves the defaults as JSON: posts_show_mode as the string "false", the
		// other two as JSON booleans.
		assertEquals("{\"posts_show_mode\":\"false\",\"noWIFI_image_show_mode\":true,\"pushInfo_mode\":true}",
				set.getString("settings", null));
		assertEquals(Push_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the guide: its last page's start button opens Main_Activity
		NewFunctionHint_Activity guide = Host.next(start);
		// The start screen finishes itself when it hands over to the guide.
		assertTrue(start.isFinishing());
		assertEquals("FromStart", guide.getIntent().getStringExtra("type"));
		// Opened from the start, the guide hides its title bar; guideFromTheSettingsHasABackButton
		// checks the opposite case.
		assertEquals(View.GONE, guide.findViewById(R.id.title_top).getVisibility());
		View page = lastPage(guide);
		assertNotNull(page.findViewById(R.id.hint_img).getBackground());
		page.findViewById(R.id.start_btn).performClick();
		assertTrue(Host.next(guide) instanceof Main_Activity);
		assertTrue(guide.isFinishing());

		// a later run reads the saved settings back, registers and creates the shortcut no more
		set.edit().putString("settings", "{\"posts_show_mode\":\"true\",\"noWIFI_image_show_mode\":false,\"pushInfo_mode\":false}").commit();
		watch.calls.clear();
		Start_Activity again = Host.launch(Start_Activity.class);
		Host.until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertTrue(Host.next(again) instanceof Main_Activity);
		assertEquals("只看楼主", Config.posts_show_mode);
		assertFalse(Config.noWIFI_image_show_mode || Config.pushInfo_mode);
		assertNull(shadowOf(app).getNextStartedService());
		// Still one shortcut broadcast in total, since the count covers every broadcast of this
		// test, both runs included.
		assertEquals(1, shortcuts());
		// Waits for DataDispose's pool to go idle, so any registration the second run queued has
		// had its chance to run before the check that none was made.
		Host.until(() -> DataDispose.threadPool.getActiveCount() == 0);
		assertFalse(watch.made("registerPhone"));
	}

	@Test
	public void autoLoginWithTheLastAccountAndUseReport() throws Exception {
		SharedPreferences acc = app.getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE);
		// With autologin false the start stays a visitor: uid 0 and forumname visitor, while
		// Config.id still gets a positive value.
		acc.edit().putString("lastLogin", "{\"username\":\"szuser\",\"password\":\"sz123456\",\"autologin\":false}").commit();
		Host.startApp();
		assertEquals(0, Config.uid);
		assertEquals("visitor", Config.forumname);
		int visit = Config.id;
		assertTrue(visit > 0);

		// With autologin true the saved account logs in, so uid 1001 and the user name end up in
		// Config, and the new id is larger than the visitor's.
		acc.edit().putString("lastLogin", "{\"username\":\"szuser\",\"password\":\"sz123456\",\"autologin\":true}").commit();
		Host.startApp();
		assertEquals(1001, Config.uid);
		assertEquals("szuser", Config.userName);
		assertEquals("szuser", Config.forumname);
		assertTrue(Config.id > visit);
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// The current update XML is read first so the finally block can publish it again, since
		// the published version outlives this test.
		String old = version(null);
		try {
			version(old.replaceAll("<verCode>\\s*\\d+", "<verCode>2").replace("1.0.1.0</verName>", "1.0.2.0</verName>"));
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstOpenSoft", true).commit();
			Start_Activity first = Host.launch(Start_Activity.class);
			Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检测到新版本：1.0.2.0", shadowOf(d).getMessage().toString().split("\n")[0]);
			// Declining the update lets the start go on to Main_Activity.
			d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.until(() -> shadowOf(first).peekNextStartedActivity() != null);
			assertTrue(Host.next(first) instanceof Main_Activity);

			Start_Activity start = Host.launch(Start_Activity.class);
			// A second launch offers the update again; waiting for a dialog other than d tells the
			// new dialog from the old one.
			Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
			// Accepting the update opens Config.apkUrl with ACTION_VIEW and finishes the start
			// screen.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.until(() -> shadowOf(start).peekNextStartedActivity() != null);
			Intent i = shadowOf(start).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(Config.apkUrl, i.getDataString());
			assertTrue(start.isFinishing());
		} finally {
			version(old);
		}
	}

	@Test
	public void offlineShowsTheNetworkDialog() {
		Host.offline();
		Start_Activity start = Host.launch(Start_Activity.class);
		// Offline, the network dialog is already there right after the launch, with no wait.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接", shadowOf(d).getMessage());
		assertEquals("无可用网络连接，请设置好网路后刷新！", ShadowToast.getTextOfLatestToast());
		// offline, the use report and the group-buy list answer "nothing" instead of throwing
		assertEquals(-1, DataDispose.sendLoginUserInfo("visitor"));
		assertNull(DataDispose.getUrlInfo());
		// The positive button opens the wireless settings and leaves the dialog usable, so its
		// negative button can be pressed next.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> true);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
		// The negative button carries on without a network, to the guide, as on a first run.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.until(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertTrue(Host.next(start) instanceof NewFunctionHint_Activity);
	}

	@Test
	public void guideFromTheSettingsHasABackButton() throws Exception {
		Main_Activity main = Host.startApp();
		main.findViewById(R.id.main_radiobtn_more).performClick();
		More_Activity more = Host.tab(main);
		more.findViewById(R.id.more_systemsettings).performClick();
		Activity settings = Host.next(more);
		settings.findViewById(R.id.more_set6).performClick();
		NewFunctionHint_Activity guide = Host.next(settings);
		// Opened from the settings, the guide shows its title bar and hides the last page's start
		// button, and its left title button finishes it.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.title_top).getVisibility());
		assertEquals(View.GONE, lastPage(guide).findViewById(R.id.start_btn).getVisibility());
		guide.findViewById(R.id.titleleft_btn).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void radioButtonsSwitchTheMainTabs() throws Exception {
		Main_Activity main = Host.startApp();
		// The forums tab is the one shown when Main_Activity opens.
		assertTrue(Host.tab(main) instanceof Forums_Activity);
		int[] buttons = { R.id.main_radiobtn_home, R.id.main_radiobtn_life, R.id.main_radiobtn_information,
				R.id.main_radiobtn_more, R.id.main_radiobtn_forums };
		// The two arrays are matched by index: life opens Activity_Tab3 and information opens
		// Activity_Tab2.
		Class<?>[] tabs = { Activity_Tab1.class, Activity_Tab3.class, Activity_Tab2.class, More_Activity.class,
				Forums_Activity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], Host.tab(main).getClass());
		}
	}

	/** The guide's last page, selected and laid out. */
	private static View lastPage(NewFunctionHint_Activity guide) {
		Gallery g = guide.findViewById(R.id.galleryimg_big);
		g.setSelection(g.getCount() - 1);
		// Waits until the Gallery has a selected view to return after the selection.
		Host.until(() -> g.getSelectedView() != null);
		return g.getSelectedView();
	}

	private long shortcuts() {
		// Counts launcher INSTALL_SHORTCUT broadcasts, so 1 means the shortcut was requested
		// exactly once.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	/** The update XML on the stand-in; a non-null xml publishes it first. */
	static String version(String xml) throws Exception {
		// GlobalSource.checkupdate is the address of the update XML. A non-null xml turns the
		// request into a POST with that body, because setDoOutput is set. Either way the answer's
		// body comes back as UTF-8 text.
		HttpURLConnection c = (HttpURLConnection) new URL(GlobalSource.checkupdate).openConnection();
		if (xml != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		}
	}
}
