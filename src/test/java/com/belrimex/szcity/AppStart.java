/*
 * Drives the app from Start_Activity with no input and records every screen it reaches. start runs
 * the forum server and a Wi-Fi device, then loops over activities. For each one, show prints and
 * captures it, and also its current tab if it is a TabActivity. The loop then waits up to five
 * seconds for the activity to start another, which Host.next creates. A dialog still showing at
 * the end is captured last.
 */
package com.belrimex.szcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.net.ConnectivityManager;

import com.belrimex.szcity.main.Start_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would (mvn -q test -Dtest=AppStart): the forum stand-in, Wi-Fi, an SD
 * card, then Start_Activity. The app moves on by itself; each screen it reaches is printed with its
 * texts and written to target/screens. Nothing is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Counts captures so each name starts with its order, e.g. 1_Start_Activity.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		Host.startServer();
		Host.device(ConnectivityManager.TYPE_WIFI);
		Activity a = Host.launch(Start_Activity.class);
		while (a != null) {
			show(a);
			final Activity from = a;
			// If nothing starts within five seconds, Host.next returns null and the loop ends.
			long end = System.currentTimeMillis() + 5000;
			Host.until(() -> shadowOf(from).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
			a = Host.next(from);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			show("dialog", d.getWindow().getDecorView());
		}
	}

	private void show(Activity a) throws Exception {
		// One looper pass lets pending layout and posted work run before texts and picture are
		// taken.
		Host.until(() -> true);
		show(a.getClass().getSimpleName(), a.getWindow().getDecorView());
		if (a instanceof TabActivity) {
			show(Host.tab((TabActivity) a));
		}
	}

	private void show(String name, android.view.View v) throws Exception {
		name = ++shown + "_" + name;
		System.out.println("== " + name + ": " + Host.texts(v));
		Host.screenshot(v, name);
	}
}
