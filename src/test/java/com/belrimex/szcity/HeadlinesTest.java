/*
 * Tests the headline tabs and holds the helpers that the other tests import statically. forumTab,
 * tap, pull and drag drive the views as a user would. loading reads the latest dialog so waits can
 * end once the progress dialog closes. color and text build a fresh row from the adapter, and res
 * resolves a colour for comparison. The first test checks the picture header, the rows, the
 * intents from taps, a reused row losing its picture, and a refresh greying a viewed thread. The
 * second checks pictures hidden on a mobile network and the offline dialog with its settings
 * button.
 */
package com.belrimex.szcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.Headlines_Activity;
import com.belrimex.szcity.main.Posts_Activity;
import com.belrimex.szcity.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The headline tabs of Forums_Activity (tabs 1 and 5: Headlines_Activity type 0 and 1). */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {

	/** Taps a tab's radio button of Forums_Activity, creates that tab's activity and waits for its load. */
	static <T extends Activity> T forumTab(Forums_Activity forums, int radio) {
		forums.findViewById(radio).performClick();
		// T comes from the caller's assignment; a wrong type fails with a ClassCastException at
		// the call site.
		T tab = Host.tab(forums);
		Host.until(() -> !loading());
		return tab;
	}

	/** The screens' progress dialog is up. */
	static boolean loading() {
		// Only the newest dialog counts, so an alert opened over a progress dialog that is still
		// showing makes this false.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Taps row pos of a list (position 0 is the pull-to-refresh header). */
	static void tap(ListView list, int pos) {
		// Builds the row fresh from the adapter, so rows the list has not laid out can still be
		// tapped.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
	}

	/** A finger brings the list to its top with a short drag, then pulls it down by dy pixels and lets go. */
	static void pull(ListView list, int dy) {
		drag(list, 20);
		drag(list, dy);
	}

	/**
	 * Sends DOWN at y 10, a MOVE every 10 px from y 20 to 10+dy, and UP at 10+dy, all at x 100.
	 * The travel is therefore dy: dy 30 gives moves at 20, 30 and 40 and UP at 40.
	 */
	static void drag(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 10 + dy; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 20, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}

	/** The text colour of view id in row pos as the list's adapter draws it now. */
	static int color(ListView list, int pos, int id) {
		// With no view to reuse, the adapter builds a new row, so the colour reflects its state
		// now, not what the list last drew.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getCurrentTextColor();
	}

	static int res(int color) {
		// Resolves a colour resource to its ARGB value so it can be compared with
		// getCurrentTextColor.
		return RuntimeEnvironment.getApplication().getResources().getColor(color);
	}

	static String text(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void headlinesShowOpenAndPullToRefresh() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		Headlines_Activity hl = Host.tab(forums);
		Host.until(() -> !loading());
		ListView list = hl.findViewById(R.id.basic_listview);
		// the picture header (block 87) at position 1, its picture from the stand-in; the list (block 88) below
		assertEquals("   深圳湾公园拍照攻略（多图）", ((TextView) hl.findViewById(R.id.home_img_big_text)).getText().toString());
		ImageView big = hl.findViewById(R.id.home_img_big);
		// Waits until a bitmap 320 px wide replaces the placeholder.
		Host.until(() -> big.getDrawable() instanceof BitmapDrawable && big.getDrawable().getIntrinsicWidth() == 320);
		// Pull header, picture header, four headline rows and one footer row.
		assertEquals(2 + 4 + 1, list.getCount());
		assertEquals("求助：南山哪里办居住证快？", text(list, 2, R.id.handlines_title));
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.handline_left).getVisibility());
		// a row drawn with its picture, drawn again for a headline without one, drops that picture
		View row = list.getAdapter().getView(3, null, list);
		ImageView pic = row.findViewById(R.id.post_image);
		Drawable placeholder = pic.getDrawable();
		Host.until(() -> pic.getDrawable() != placeholder);
		Drawable p1 = pic.getDrawable();
		// Row 3's view is reused for row 2, which has no picture; the picture must change so a
		// reused row never shows another headline's image.
		list.getAdapter().getView(2, row, list);
		assertNotSame(p1, pic.getDrawable());

		tap(list, 1);
		Intent i = shadowOf(hl).getNextStartedActivity();
		assertEquals(Posts_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("5001", i.getStringExtra("tid"));
		assertEquals("深圳湾公园拍照攻略（多图）", i.getStringExtra("title"));
		tap(list, 2);
		i = shadowOf(hl).getNextStartedActivity();
		assertEquals(Posts_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("5002", i.getStringExtra("tid"));
		assertEquals("求助：南山哪里办居住证快？", i.getStringExtra("title"));
		assertEquals("", i.getStringExtra("fid"));
		// This row links out, so the tap starts ACTION_VIEW instead of Posts_Activity.
		tap(list, 5); // a link, no thread
		i = shadowOf(hl).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://bbs.portal.example/sj/rd/index.shtml", i.getDataString());

		// the list drawn before the tap keeps the title black; a pull short of the header's height does nothing
		assertEquals(res(R.color.black), color(list, 2, R.id.handlines_title));
		// A reload would show a new progress dialog and set a new adapter, so both identities are
		// kept to prove none happened.
		Dialog before = ShadowDialog.getLatestDialog();
		ListAdapter adapter = list.getAdapter();
		pull(list, 30);
		Host.until(() -> true);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertSame(adapter, list.getAdapter());
		// a pull past it reloads from the stand-in: the viewed thread is grey now, the others not
		pull(list, 200);
		// The wait first needs a new dialog, so the finished state of the old one cannot end it
		// early.
		Host.until(() -> ShadowDialog.getLatestDialog() != before && !loading());
		assertNotSame(adapter, list.getAdapter());
		assertEquals(res(R.color.text_gray), color(list, 2, R.id.handlines_title));
		assertEquals(res(R.color.black), color(list, 3, R.id.handlines_title));

		// tab 5: the activities (blocks 89 and 90)
		Headlines_Activity act = forumTab(forums, R.id.forums_radiobtn_5);
		assertEquals("   周末读书会报名", ((TextView) act.findViewById(R.id.home_img_big_text)).getText().toString());
		ListView list5 = act.findViewById(R.id.basic_listview);
		assertEquals("滨海旅游", text(list5, 4, R.id.handlines_title));
	}

	@Test
	public void mobileHidesPicturesAndOfflineGivesTheDialog() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		// on a mobile network the default "no pictures off Wi-Fi" setting hides the list's pictures
		Host.device(ConnectivityManager.TYPE_MOBILE);
		Headlines_Activity hl = Host.tab(forums);
		Host.until(() -> !loading());
		ListView list = hl.findViewById(R.id.basic_listview);
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.handline_left).getVisibility());
		// offline, a refresh gives "网络未连接" and keeps the list; its button opens the network settings
		Host.offline();
		// The pull passes the refresh height, but offline it only raises the alert.
		pull(list, 200);
		Host.until(() -> !loading());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接", shadowOf(d).getMessage().toString());
		assertEquals(2 + 4 + 1, list.getCount());
		// the rows kept still open their threads
		tap(list, 2);
		assertEquals("5002", shadowOf(hl).getNextStartedActivity().getStringExtra("tid"));
		// The start of the settings screen is awaited through the looper rather than checked at
		// once.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> shadowOf(hl).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(hl).getNextStartedActivity().getAction());
	}
}
