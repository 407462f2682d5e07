/*
 * Opens thread 5001 from forum 223's list and checks the thread screen. It covers the 20-floor
 * pages, the page buttons and the page-jump dialog, the landlord-only and newest-first views, the
 * reply and back buttons, the default view chosen in settings, and the picture gallery with
 * saving. forumList and open are also used by SendPostTest, so the waits inside them matter beyond
 * this file. Floors are compared by their flattened text from text(View), which joins each
 * TextView of a row with "|", so a floor reads as label, author, then content. Login state is
 * static in Config and is cleared before every test.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.main.BasePostList_Activity;
import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.PostImg_Activity;
import com.belrimex.szcity.main.Posts_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.ReplyPost_Activity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading thread 5001 (26 floors) from the forum list 223. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	/** A fresh process: nobody logged in. */
	@Before
	public void fresh() {
		// Config's fields are static and outlive a test within the JVM, so without this reset a
		// test would inherit the previous test's login.
		Config.uid = 0;
		Config.userName = "";
		Config.userHash = "";
	}

	/** Starts the app, opens the forum list 223 (tab 2) and waits for its threads. */
	static BasePostList_Activity forumList() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		// Tab 2 holds forum 223; Host.tab then returns the activity shown in that tab.
		forums.findViewById(R.id.forums_radiobtn_2).performClick();
		BasePostList_Activity list = Host.tab(forums);
		ListView lv = list.findViewById(R.id.basic_listview);
		// More than 2 rows means at least one thread besides the header and the footer.
		Host.until(() -> lv.getAdapter() != null && lv.getCount() > 2);
		return list;
	}

	/** Taps the row of the list whose texts hold title (waiting for it) and returns the thread screen, loaded. */
	static Posts_Activity open(BasePostList_Activity list, String title) {
		ListView lv = list.findViewById(R.id.basic_listview);
		// A one-element array lets the lambda hand the found position back to the method.
		int[] at = { 0 };
		Host.until(() -> {
			// Rows 1 to getCount() - 2 are threads, and each is drawn fresh so its texts can be
			// read. The search reruns on every wait, so a row that arrives with a later load is
			// still found.
			for (at[0] = 1; lv.getAdapter() != null && at[0] < lv.getCount() - 1; at[0]++) {
				if (text(lv.getAdapter().getView(at[0], null, lv)).contains(title)) {
					return true;
				}
			}
			return false;
		});
		// Clicks the found row, passing its position as both position and id.
		lv.performItemClick(lv.getAdapter().getView(at[0], null, lv), at[0], at[0]);
		Posts_Activity posts = Host.next(list);
		// postInfo is set once the thread has loaded, so callers can read the floors right away.
		Host.until(() -> posts.postInfo != null);
		return posts;
	}

	static Posts_Activity openThread() throws Exception {
		return open(forumList(), "深圳湾公园拍照攻略");
	}

	/** All texts of a view tree, shown or not, joined by "|". */
	static String text(View v) {
		// A TextView ends the recursion, and its text is followed by the separator.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// The instanceof check in the loop condition makes a plain View that is not a group add
		// nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The floors on the thread screen, one text each. */
	static ArrayList<String> floors(Posts_Activity posts) {
		ListView lv = posts.findViewById(R.id.posts_listview);
		ArrayList<String> out = new ArrayList<String>();
		// Every row is drawn without a convertView, so each text comes from its own floor.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(text(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	static String page(Posts_Activity posts) {
		return ((TextView) posts.findViewById(R.id.posts_page_btn)).getText().toString();
	}

	/** Taps a view of the thread screen and waits until the page label reads page. */
	static void tap(Posts_Activity posts, int id, String page) {
		posts.findViewById(id).performClick();
		Host.until(() -> page.equals(page(posts)));
	}

	@Test
	public void readsPagesAndViewsAndReplies() throws Exception {
		Posts_Activity posts = openThread();
		// 26 floors at 20 per page give 2 pages.
		assertEquals("1/2", page(posts));
		ArrayList<String> f = floors(posts);
		assertEquals(20, f.size());
		assertTrue(f.get(0), f.get(0).startsWith("楼主：|szuser|") && f.get(0).contains("周末去了深圳湾公园"));
		assertTrue(f.get(1), f.get(1).startsWith("沙发：|小明|"));
		assertEquals(0, posts.postInfo.getReplyList().get(1).getImgs().size()); // a reply without attachments

		// floor 1's row, drawn again for a reply without an avatar, drops floor 1's avatar
		ListView lv = posts.findViewById(R.id.posts_listview);
		// Draws floor 1 fresh and keeps the row so it can be reused below.
		View row = lv.getAdapter().getView(0, null, lv);
		ImageView avatar = row.findViewById(R.id.post_image);
		Drawable icon = avatar.getDrawable();
		// Waits for the avatar download to replace the placeholder drawable.
		Host.until(() -> avatar.getDrawable() != icon);
		Drawable face = avatar.getDrawable();
		// With reply 2's image URL cleared, the recycled row has no avatar to load, so it must
		// drop floor 1's face instead of keeping it.
		posts.postInfo.getReplyList().get(1).setImgUrl("");
		lv.getAdapter().getView(1, row, lv);
		assertNotSame(face, avatar.getDrawable());

		tap(posts, R.id.posts_butpgdown, "2/2");
		f = floors(posts);
		// Page 2 holds floors 21 to 26, that is 26 - 20 = 6.
		assertEquals(6, f.size());
		assertTrue(f.get(5), f.get(5).startsWith("26楼：") && f.get(5).contains("第26楼：顶一下"));
		// Clicking past the last page leaves the label unchanged; the wait only lets queued work
		// run.
		posts.findViewById(R.id.posts_butpgdown).performClick(); // no page 3
		Host.until(() -> true);
		assertEquals("2/2", page(posts));
		tap(posts, R.id.posts_butpgup, "1/2");

		// Only the landlord's floors: 1, 3, ..., 25 of szuser, on one page.
		tap(posts, R.id.posts_onlylandlord, "1/1");
		f = floors(posts);
		assertEquals(13, f.size());
		for (String s : f) {
			assertTrue(s, s.contains("|szuser|"));
		}
		assertTrue(f.get(12), f.get(12).startsWith("25楼："));

		// The newest first, paged as the default view.
		tap(posts, R.id.posts_latestpost, "1/2");
		assertTrue(floors(posts).get(0).startsWith("26楼："));
		tap(posts, R.id.posts_butpgdown, "2/2");
		assertTrue(floors(posts).get(5).startsWith("楼主："));
		tap(posts, R.id.posts_default, "1/2");
		assertTrue(floors(posts).get(0).startsWith("楼主："));

		// Reply opens ReplyPost_Activity with the thread's tid and fid as ints.
		posts.findViewById(R.id.titleright_btn).performClick();
		Intent reply = shadowOf(posts).getNextStartedActivity();
		assertEquals(ReplyPost_Activity.class.getName(), reply.getComponent().getClassName());
		assertEquals(5001, reply.getIntExtra("tid", 0));
		assertEquals(223, reply.getIntExtra("fid", 0));

		// Back closes the thread.
		posts.findViewById(R.id.titleleft_btn).performClick();
		assertTrue(posts.isFinishing());
	}

	@Test
	public void pageJumpRefusesBadNumbersAndSettingsChooseTheView() throws Exception {
		BasePostList_Activity list = forumList();
		Posts_Activity posts = open(list, "深圳湾公园拍照攻略");
		// Each pair is a typed page number and its expected toast: 3 is past the last of 2 pages,
		// 0 is below 1, and the empty entry is not a number. None of them moves the page.
		String[][] cases = { { "3", "请输入合法的页码" }, { "0", "请输入合法的页码" }, { "", "请输入数字页码" } };
		for (String[] c : cases) {
			jump(posts, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals("1/2", page(posts));
		}
		jump(posts, "2");
		Host.until(() -> "2/2".equals(page(posts)));
		// The sixth floor of page 2 is floor 26, which proves the jump loaded the right page.
		assertEquals(26, posts.postInfo.getReplyList().get(5).getLou());

		// Offline: the "网络未连接" dialog, and the page stays.
		Host.offline();
		// Offline, the page-up attempt shows a dialog and the label stays at 2/2.
		posts.findViewById(R.id.posts_butpgup).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("2/2", page(posts));

		// "只看楼主" set in the settings (through the thread's menu) opens a thread in the landlord's view.
		Host.device(android.net.ConnectivityManager.TYPE_WIFI);
		// The menu key opens a popup window; its settings item opens the settings screen, where
		// more_set1 changes Config.posts_show_mode.
		posts.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_set).performClick();
		Host.next(posts).findViewById(R.id.more_set1).performClick();
		assertEquals("只看楼主", Config.posts_show_mode);
		// A thread opened again from the same list now starts in mode 1 and shows only the 13
		// landlord floors.
		Posts_Activity landlord = open(list, "深圳湾公园拍照攻略");
		assertEquals(1, landlord.mode);
		assertEquals(13, floors(landlord).size());
	}

	/**
	 * Opens the page dialog, types into its EditText and confirms; the final wait lets the
	 * resulting load or toast take place.
	 */
	private static void jump(Posts_Activity posts, String number) {
		posts.findViewById(R.id.posts_page).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(number);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> true);
	}

	@Test
	public void galleryShowsAFloorsPicturesAndSavesOne() throws Exception {
		Posts_Activity posts = openThread();
		ListView lv = posts.findViewById(R.id.posts_listview);
		// Draws the first floor, whose picture button reports that floor's two attachments.
		View first = lv.getAdapter().getView(0, null, lv);
		TextView all = first.findViewById(R.id.imgbutton);
		assertEquals("查看所有图片，共2张", all.getText().toString());
		all.performClick();
		PostImg_Activity gallery = Host.next(posts);
		android.widget.Gallery g = gallery.findViewById(R.id.galleryimg_big);
		assertEquals(2, g.getAdapter().getCount());
		String url = posts.postInfo.getReplyList().get(0).getImgs().get(0);
		assertTrue(url, url.endsWith("/bbs/attachment/p1.jpg"));
		// Drawing the first gallery item starts its download, which the wait then confirms through
		// the image cache.
		g.getAdapter().getView(0, null, g);
		Host.until(() -> imageDispose.isImgExisted(url));
		// Tapping the item asks whether to save it, and confirming writes a copy under
		// Config.CACHE_SAVE_IMG_PATH.
		g.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File saved = new File(Config.CACHE_SAVE_IMG_PATH);
		// The wait expects exactly one file, so the save folder must hold no other file when this
		// test runs.
		Host.until(() -> saved.list() != null && saved.list().length == 1);
		File f = saved.listFiles()[0];
		assertTrue(f.getName(), f.getName().endsWith("p1.jpg"));
		// Decoding the file with a positive width shows that a real image was saved and not an
		// empty file.
		assertTrue(android.graphics.BitmapFactory.decodeFile(f.getPath()).getWidth() > 0);
	}
}
