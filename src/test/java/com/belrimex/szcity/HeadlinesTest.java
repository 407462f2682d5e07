package com.belrimex.szcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.Headlines_Activity;
import com.belrimex.szcity.main.Posts_Activity;
import com.belrimex.szcity.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the headline tabs of Forums_Activity (tabs 1 and 5, Headlines_Activity type 0 and 1). */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {

	/** Opens forum tab n (1..6) by its radio button and creates its activity, loaded. */
	static <T extends android.app.Activity> T forumTab(Forums_Activity forums, int radio) {
		forums.findViewById(radio).performClick();
		T tab = Host.tab(forums);
		Host.until(() -> !loading());
		return tab;
	}

	static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Taps list row pos as a finger would, through the list's click listener. */
	static void tap(ListView list, int pos) {
		View v = list.getAdapter().getView(pos, null, list);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
	}

	/** Pulls the list down by dy pixels from its top and lets go, as ACTION_DOWN, MOVEs and ACTION_UP. */
	static void pull(ListView list, int dy) {
		list.setSelection(0);
		Host.until(() -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 10 + dy; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 20, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}

	static TextView title(ListView list, int pos, int id) {
		return (TextView) list.getAdapter().getView(pos, null, list).findViewById(id);
	}

	static int color(int res) {
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(res);
	}

	@Test
	public void headlinesShowOpenAndRefresh() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		Headlines_Activity hl = Host.tab(forums);
		Host.until(() -> !loading());
		ListView list = hl.findViewById(R.id.basic_listview);
		TextView big = hl.findViewById(R.id.home_img_big_text);
		System.out.println(Host.texts(list) + " count=" + list.getCount()+" big="+big.getText());
		android.widget.ImageView img = hl.findViewById(R.id.home_img_big);
		Host.until(() -> img.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		System.out.println("img " + img.getDrawable()+" "+img.getDrawable().getIntrinsicWidth());
		tap(list, 1);
		Intent i = shadowOf(hl).getNextStartedActivity();
		System.out.println(i + " " + i.getExtras());
		tap(list, 2);
		i = shadowOf(hl).getNextStartedActivity();
		System.out.println(i + " " + i.getExtras());
		tap(list, 5);
		i = shadowOf(hl).getNextStartedActivity();
		System.out.println(i + " " + i.getExtras());
		System.out.println("grey? " + Integer.toHexString(title(list, 2, R.id.handlines_title).getCurrentTextColor()));
		Dialog d = ShadowDialog.getLatestDialog();
		ListAdapter a = list.getAdapter();
		pull(list, 30);
		Host.until(() -> true);
		System.out.println("short: same dialog " + (d == ShadowDialog.getLatestDialog()) + " same adapter " + (a == list.getAdapter()));
		pull(list, 200);
		Host.until(() -> !loading());
		System.out.println("long: same dialog " + (d == ShadowDialog.getLatestDialog()) + " same adapter " + (a == list.getAdapter()));
		System.out.println("grey? " + Integer.toHexString(title(list, 2, R.id.handlines_title).getCurrentTextColor())+ " "+Integer.toHexString(title(list, 3, R.id.handlines_title).getCurrentTextColor()));
		Headlines_Activity act = forumTab(forums, R.id.forums_radiobtn_5);
		ListView l2 = act.findViewById(R.id.basic_listview);
		System.out.println(Host.texts(l2) + " count=" + l2.getCount());
	}
}
