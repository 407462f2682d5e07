/*
 * Drives the system-settings screen through the app's own navigation and checks four things. Each
 * toggle changes both the screen and the static Config fields. The choices carry over into a
 * freshly built settings activity and into a new Start_Activity run. Restoring defaults and
 * clearing the cache work through their confirmation dialogs. The guide item opens
 * NewFunctionHint_Activity. Small helpers turn the screen and Config into short strings, so one
 * assertEquals can compare a whole state.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.More_Activity;
import com.belrimex.szcity.main.More_SystemSet_Activity;
import com.belrimex.szcity.main.NewFunctionHint_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.Start_Activity;
import com.belrimex.szcity.pushinfo.Push_Service;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** More_SystemSet_Activity, reached from the start through the more tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The Robolectric application, whose shadow records started and stopped services and holds the
	 * shared preferences these tests seed and read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Config's fields are static and outlive each test, so both tests start from the same
	 * all-content, images-on, push-on defaults.
	 */
	@Before
	public void reset() {
		Config.posts_show_mode = "查看所有内容";
		Config.noWIFI_image_show_mode = false;
		Config.pushInfo_mode = true;
	}

	/**
	 * Reaches the settings screen the way a user does: start the app, pick the more radio button,
	 * then the system-settings item on the more tab. Clearing started services just before
	 * returning keeps any service started during start-up from being taken for one the settings
	 * screen starts.
	 */
	private More_SystemSet_Activity settings() throws Exception {
		Main_Activity main = Host.startApp();
		main.findViewById(R.id.main_radiobtn_more).performClick();
		More_Activity more = Host.tab(main);
		more.findViewById(R.id.more_systemsettings).performClick();
		shadowOf(app).clearStartedServices();
		return Host.next(more);
	}

	/** What the screen shows: the posts mode text and the three check marks (1 = on). */
	private static String shown(More_SystemSet_Activity s) {
		// With the defaults this gives "查看所有内容 011": the posts mode text, then 0 for the
		// posts-mode mark and 1 each for the no-WiFi image and push marks.
		return ((TextView) s.findViewById(R.id.posts_show)).getText() + " " + check(s, R.id.posts_show_mode) + check(s, R.id.noWIFI_image_show_mode)
				+ check(s, R.id.pushInfo_mode);
	}

	private static int check(More_SystemSet_Activity s, int id) {
		// A mark counts as on only when its background was inflated from check_1; any other
		// drawable counts as 0.
		return shadowOf(s.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.check_1 ? 1 : 0;
	}

	private static String config() {
		// After the three toggles below this reads "只看楼主 false false", so a single assertion
		// compares the posts mode and both booleans.
		return Config.posts_show_mode + " " + Config.noWIFI_image_show_mode + " " + Config.pushInfo_mode;
	}

	private static String service(Intent i) {
		// Returns null for a null intent instead of throwing, so an absent service compares as
		// null.
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Checks the newest dialog's message and presses its positive button, then idles the main
	 * looper so the work posted by the click has run before the caller asserts.
	 */
	private static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void togglesSavedAppliedAndRestored() throws Exception {
		More_SystemSet_Activity s = settings();
		ShadowApplication sa = shadowOf(app);
		assertEquals("查看所有内容 011", shown(s));
		// more_set1 switches the posts mode, the no-WiFi mark turns image loading off, and
		// more_set5 turns push off, which shows below as Push_Service being stopped.
		s.findViewById(R.id.more_set1).performClick();
		s.findViewById(R.id.noWIFI_image_show_mode).performClick();
		s.findViewById(R.id.more_set5).performClick();
		assertEquals("只看楼主 100", shown(s));
		// The toggles write Config at once, while the screen is still open.
		assertEquals("只看楼主 false false", config());
		assertEquals(Push_Service.class.getName(), service(sa.getNextStoppedService()));

		// a new settings screen and a new start read the saved choices
		assertEquals("只看楼主 100", shown(Robolectric.buildActivity(More_SystemSet_Activity.class).setup().get()));
		// Config is wiped here, so the assertion after the start proves that Start_Activity loaded
		// the saved choices.
		reset();
		Start_Activity start = Host.launch(Start_Activity.class);
		Host.until(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals("只看楼主 false false", config());
		// With push saved off, the start launches no service.
		assertNull("push off: no service at the start", sa.getNextStartedService());

		// Turning push back on from the first, still open screen starts Push_Service straight
		// away. more_set5 then turns it off again and the started list is cleared, so the restore
		// check sees only the restore's own start.
		s.findViewById(R.id.pushInfo_mode).performClick();
		assertTrue(Config.pushInfo_mode);
		assertEquals(Push_Service.class.getName(), service(sa.getNextStartedService()));
		s.findViewById(R.id.more_set5).performClick();
		sa.clearStartedServices();

		// more_set4 asks before restoring. After confirming, the screen, Config, the push service
		// and a fresh screen all match the defaults again.
		s.findViewById(R.id.more_set4).performClick();
		confirm("是否恢复默认设置？");
		assertEquals("查看所有内容 011", shown(s));
		assertEquals("查看所有内容 true true", config());
		assertEquals("push on again", Push_Service.class.getName(), service(sa.getNextStartedService()));
		assertEquals("查看所有内容 011", shown(Robolectric.buildActivity(More_SystemSet_Activity.class).setup().get()));

		s.findViewById(R.id.more_set6).performClick();
		Intent guide = shadowOf(s).getNextStartedActivity();
		assertEquals(NewFunctionHint_Activity.class.getName(), guide.getComponent().getClassName());
		assertEquals("FromSystemSet", guide.getStringExtra("type"));
	}

	@Test
	public void cacheSizeAndClearing() throws Exception {
		// Four 1 MiB files, one under each cache folder, should make the size read 4.00 M. The
		// file under Imgs and the lastviews preference check what clearing keeps and what it
		// removes.
		File root = new File(Environment.getExternalStorageDirectory(), Config.Save_RootFile);
		String[] caches = { "cache/imgcache", "cache/filecache", "cache/uploadimg", "cache/pic" };
		for (String c : caches) {
			new File(root, c + "/sub").mkdirs();
			try (RandomAccessFile f = new RandomAccessFile(new File(root, c + "/sub/a.bin"), "rw")) {
				// setLength makes each file exactly 1024*1024 bytes without writing any data, so
				// the four sum to 4 MiB.
				f.setLength(1024 * 1024);
			}
		}
		File saved = new File(root, "Imgs/kept.jpg");
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		app.getSharedPreferences(Config.LastViews_NAME, Context.MODE_PRIVATE).edit().putString("lastviews", "[]").commit();

		More_SystemSet_Activity s = settings();
		TextView size = s.findViewById(R.id.cache_size);
		assertEquals("清除缓存中的临时文件，当前缓存大小为：4.00 M", size.getText().toString());
		s.findViewById(R.id.more_set3).performClick();
		confirm("是否删除缓存？");
		for (String c : caches) {
			assertFalse(c, new File(root, c).exists());
		}
		assertTrue("saved pictures stay", saved.exists());
		assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
		// The text set right after clearing has no space before M, unlike the computed text a new
		// screen shows in the last assertion.
		assertEquals("清除缓存中的临时文件，当前缓存大小为：0.00M", size.getText().toString());
		// Clearing also removes the lastviews entry seeded above.
		assertNull(app.getSharedPreferences(Config.LastViews_NAME, Context.MODE_PRIVATE).getString("lastviews", null));
		assertEquals("清除缓存中的临时文件，当前缓存大小为：0.00 M",
				((TextView) Robolectric.buildActivity(More_SystemSet_Activity.class).setup().get().findViewById(R.id.cache_size)).getText().toString());
	}
}
