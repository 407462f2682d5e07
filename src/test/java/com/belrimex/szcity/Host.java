/*
 * Shared harness for the tests and the start run. startServer runs the forum server in a child JVM
 * and waits for its ports. device and offline set what ConnectivityManager and external storage
 * report. launch, next and tab create activities through Robolectric with the parent the system
 * would give them, and until pumps the main looper while background work finishes. startApp
 * combines these into a started Main_Activity; texts and screenshot read a view tree.
 */
package com.belrimex.szcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.Start_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part for the tests and the start: the forum stand-in, the device, the tab hosts. */
public final class Host {
	/**
	 * The child process, or null when this JVM started none.
	 */
	private static Process server;

	/** Starts stubs/ForumServer.java once per JVM with the seed of -Dforum.seed. */
	public static synchronized void startServer() throws Exception {
		// Port 80 already answering means a server is up, so it is reused and none is started.
		if (server != null || open(80)) {
			return;
		}
		// Uses this JVM's java and class path to run the server source file; the seed defaults to
		// stubs/forum.json.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "stubs/ForumServer.java", System.getProperty("forum.seed", "stubs/forum.json"))
				.inheritIO().start();
		// The child is destroyed when this JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long end = System.currentTimeMillis() + 60000;
		// Both ports must accept; the wait fails after 60 s or as soon as the child dies.
		while (!open(80) || !open(8001)) {
			if (System.currentTimeMillis() > end || !server.isAlive()) {
				throw new IllegalStateException("forum stand-in did not start");
			}
			Thread.sleep(100);
		}
	}

	private static boolean open(int port) {
		// A completed TCP connect means open; a refusal or any other exception means closed.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Plays the device: a connected network of the given type and a mounted SD card. */
	public static void device(int networkType) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available network of that type with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Creates, starts and resumes the activity of the intent, as a child of parent when given. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Activity> T launch(Intent intent, Activity parent) {
		try {
			Class c = Class.forName(intent.getComponent().getClassName());
			ActivityController<T> ctl = Robolectric.buildActivity(c, intent);
			if (parent != null) {
				// Set before setup so the activity already has its parent during onCreate.
				shadowOf(ctl.get()).setParent(parent);
			}
			// setup takes the activity through create, start and resume and makes it visible.
			return ctl.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> c) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), c), null);
	}

	/** Starts the app from Start_Activity as on a later run (guide seen) and returns Main_Activity. */
	public static Main_Activity startApp() throws Exception {
		startServer();
		device(ConnectivityManager.TYPE_WIFI);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isFirstOpenSoft", true).commit();
		Start_Activity start = launch(Start_Activity.class);
		until(() -> shadowOf(start).peekNextStartedActivity() != null);
		return next(start);
	}

	/** Lets a test confirm the exit dialog: System.exit throws SecurityException instead of ending the JVM. */
	@SuppressWarnings("removal")
	public static void noExit() {
		// Every permission passes except exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	/** The activity that from started last, created as the system would; null when none. */
	public static <T extends Activity> T next(Activity from) {
		// This consumes the intent, so a second call returns the one started before it, or null.
		Intent i = shadowOf(from).getNextStartedActivity();
		// Uses from's parent, so a screen started inside a tab stays under the same tab host.
		return i == null ? null : launch(i, from.getParent());
	}

	/** Creates the current tab's activity of a TabActivity, with its parent, as the platform would. */
	public static <T extends Activity> T tab(TabActivity host) {
		// The intent is read from the current tab spec's content.
		Intent i = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		T child = launch(i, host);
		// Recorded so the host's current activity is the child just made.
		shadowOf(host).setCurrentActivity(child);
		return child;
	}

	/** Runs the main looper until done holds, letting background tasks finish. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round advances the main looper 50 ms, then sleeps 20 ms of real time so
			// background threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			// The limit is 30 s of real time, whatever the looper's clock says.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The texts shown in a view tree. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Only shown TextViews with text count, buttons included; the tree is read depth-first in
		// child order.
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Writes a PNG of the view into target/screens/name.png. */
	public static void screenshot(View v, String name) throws Exception {
		// An unmeasured view is drawn at 480 by 800.
		int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
