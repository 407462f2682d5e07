/*
 * Checks the three web tabs of Main_Activity. Each radio button and sub-tab loads its GlobalSource
 * URL. With no user name set, the login button opens the account screen. A BaseWebViewActivity
 * reloads on request, hides the tab bars while away from its home page, and asks before closing
 * the app when back is pressed there. A reflective WebView provider is installed before each test
 * and removed after it, and load() and back() stand in for what the page and the back key would
 * do.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.main.Activity_Tab1;
import com.belrimex.szcity.main.BaseWebViewActivity;
import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.More_Accountmanager_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.net.GlobalSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Main_Activity's home, life and information tabs (Activity_Tab1, 3, 2) with
 * BaseWebViewActivity. Under Robolectric a WebView loads nothing: the test plays the page's
 * callbacks and its history.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
	/**
	 * Holds the static WebViewFactory.sProviderInstance field, so noProvider can set it back to
	 * null.
	 */
	private Field provider;

	/**
	 * The host's part: Robolectric has no WebView provider, so WebIconDatabase.getInstance(), which
	 * BaseWebViewActivity opens, throws. It gets a provider whose icon database keeps nothing, like the
	 * platform's deprecated one.
	 */
	@Before
	public void webViewProvider() throws Exception {
		// Every method is empty, so icon requests never call their listener back.
		final WebIconDatabase icons = new WebIconDatabase() {
			public void open(String path) {}
			public void close() {}
			public void removeAllIcons() {}
			public void requestIconForPageUrl(String url, IconListener l) {}
			public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener l) {}
			public void retainIconForPageUrl(String url) {}
			public void releaseIconForPageUrl(String url) {}
		};
		Class<?> p = Class.forName("android.webkit.WebViewFactoryProvider");
		provider = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
		provider.setAccessible(true);
		// The proxy answers getWebIconDatabase with icons and every other provider method with
		// null; a method that returns a primitive type would throw NullPointerException on that
		// null.
		provider.set(null, Proxy.newProxyInstance(p.getClassLoader(), new Class<?>[] { p },
				(proxy, m, args) -> m.getName().equals("getWebIconDatabase") ? icons : null));
	}

	@After
	public void noProvider() throws Exception {
		// Clears the static provider, so later tests start without it.
		provider.set(null, null);
	}

	private static String url(BaseWebViewActivity w) {
		return shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void eachTabAndRadioButtonShowsItsPage() throws Exception {
		Main_Activity main = Host.startApp();
		List<String> urls = new ArrayList<String>();
		// Each row holds the radio button, the tab number used in the sub-tab ids and the count of
		// sub-tabs. For example {information, 2, 5} clicks tab2_radiobtn_2 to tab2_radiobtn_5,
		// while the first page of each tab comes from opening the tab.
		int[][] tabs = { { R.id.main_radiobtn_home, 1, 2 }, { R.id.main_radiobtn_life, 3, 2 }, { R.id.main_radiobtn_information, 2, 5 } };
		for (int[] t : tabs) {
			main.findViewById(t[0]).performClick();
			TabActivity host = Host.tab(main);
			urls.add(url(Host.tab(host)));
			// logged out with no user name at all (null): the login button opens the account screen
			Config.userName = null;
			host.findViewById(R.id.titlelogin_btn).performClick();
			Config.userName = "";
			assertEquals(More_Accountmanager_Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
			for (int k = 2; k <= t[2]; k++) {
				// Sub-tab buttons are looked up by resource name, for example tab3_radiobtn_2 for
				// the life tab.
				int id = main.getResources().getIdentifier("tab" + t[1] + "_radiobtn_" + k, "id", main.getPackageName());
				host.findViewById(id).performClick();
				urls.add(url(Host.tab(host)));
			}
		}
		// Nine URLs in click order: two for home, two for life and five for information.
		assertEquals(Arrays.asList(GlobalSource.tab1_1_url, GlobalSource.tab1_2_url, GlobalSource.tab3_1_url, GlobalSource.tab3_2_url,
				GlobalSource.tab2_1_url, GlobalSource.tab2_2_url, GlobalSource.tab2_3_url, GlobalSource.tab2_4_url, GlobalSource.tab2_5_url), urls);
	}

	@Test
	public void refreshAndBackThroughHistory() throws Exception {
		Main_Activity main = Host.startApp();
		main.findViewById(R.id.main_radiobtn_home).performClick();
		Activity_Tab1 tab = Host.tab(main);
		BaseWebViewActivity w = Host.tab(tab);
		WebView wv = w.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(wv);
		String home = GlobalSource.tab1_1_url, link = "http://lady.portal.example/sj/gl/1.shtml";
		// The home page enters the history before its callbacks run, so that back later has an
		// entry to return to.
		sw.pushEntryToHistory(home);
		load(wv, home);

		// The title bar's right button reloads the page.
		tab.titleright_btn.performClick();
		assertEquals(1, sw.getReloadInvocations());
		// the menu's refresh reloads as well, and closes the menu
		w.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.menu_refresh).performClick();
		assertEquals(2, sw.getReloadInvocations());
		assertFalse(pw.isShowing());

		// a link followed: the tab bars hide while away from the tab's page
		wv.loadUrl(link);
		sw.pushEntryToHistory(link);
		load(wv, link);
		// main_radiobtn and tab_1_topbar are static views, so they are read here without holding
		// the activities.
		assertEquals(View.GONE, Main_Activity.main_radiobtn.getVisibility());
		assertEquals(View.GONE, Activity_Tab1.tab_1_topbar.getVisibility());

		// With the link on top of the history, back goes back to home instead of asking.
		back(w);
		assertEquals(1, sw.getGoBackInvocations());
		assertEquals(home, wv.getUrl());
		load(wv, home);
		assertEquals(View.VISIBLE, Main_Activity.main_radiobtn.getVisibility());
		assertEquals(View.VISIBLE, Activity_Tab1.tab_1_topbar.getVisibility());

		// at the tab's page, back asks before closing the app
		back(w);
		// Still one goBack: at the tab's own page, back shows the close dialog instead.
		assertEquals(1, sw.getGoBackInvocations());
		assertEquals("是否关闭程序？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** What the WebView does for a page: the client's start and finish callbacks. */
	private static void load(WebView wv, String url) {
		WebViewClient c = shadowOf(wv).getWebViewClient();
		c.onPageStarted(wv, url, null);
		// The WebView is hidden while a page loads, shown when it finishes, and the progress
		// dialog is closed by then.
		assertEquals(View.GONE, wv.getVisibility());
		c.onPageFinished(wv, url);
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());// the progress dialog
	}

	private static void back(BaseWebViewActivity w) {
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
