/*
 * Drives the new-post and reply screens as a logged-in user against the forum server. It covers
 * the title, post type, faces, pictures from the phone's store and from the camera, submitting,
 * and reading the result back through the thread screen and the server's thread list. The Media
 * provider acts as the phone's picture store under the authority media. pick walks the folder and
 * picture screens and hands each result back by hand, while snap writes the camera's file where
 * the screen asked for it. Login comes from a saved account with auto-login that is read when the
 * app starts, and each test first clears Config and registers Media.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.ShareCookie;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.main.BasePostList_Activity;
import com.belrimex.szcity.main.More_Accountmanager_Activity;
import com.belrimex.szcity.main.MyPhotoList_Activity;
import com.belrimex.szcity.main.MyPhoto_Activity;
import com.belrimex.szcity.main.Posts_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.ReplyPost_Activity;
import com.belrimex.szcity.main.SendPost_Activity;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** SendPost_Activity and ReplyPost_Activity against the stand-in, logged in as szuser. */
@RunWith(RobolectricTestRunner.class)
public class SendPostTest {

	/** The phone's picture store (authority media): lists the JPEG files under DCIM, newest first; scans a file to its content URI (the camera's output). */
	public static class Media extends ContentProvider {
		/**
		 * Files passed to call, in order; the content URI's id is the index into this list, which
		 * snap uses to find where to write the camera picture. The list is static and never
		 * cleared, so ids keep growing across tests.
		 */
		static final ArrayList<File> scanned = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The caller picks the columns, but each row holds only the file path, so the path
			// lands in the first column.
			MatrixCursor c = new MatrixCursor(projection);
			File[] files = dcim().listFiles();
			// Sorts by modification time, newest first, so the most recently written picture comes
			// first.
			Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
			for (File f : files) {
				c.addRow(new Object[] { f.getPath() });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle in) {
			scanned.add(new File(arg));
			Bundle out = new Bundle();
			// The id is scanned.size() - 1, the index of the file just added, so the first scan
			// gets 0.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size() - 1));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void fresh() {
		Config.uid = 0;
		Config.userName = "";
		Config.userHash = "";
		// Registers Media before each test, so the app's queries under that authority reach it.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	static File dcim() {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
	}

	/** A real JPEG of noise, w x h. */
	static File jpeg(File f, int w, int h) throws IOException {
		// Random pixels compress badly as JPEG, so a large size gives a large file, which the send
		// test needs to exceed 500 KB.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Random r = new Random();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, r.nextInt());
			}
		}
		// Creates DCIM/Camera first, because ImageIO.write does not create directories.
		f.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** The saved account with auto-login, so that Start_Activity logs szuser in. */
	static void autoLogin() {
		// Stores the account with autologin true in the account preferences, where the app start
		// picks it up and logs in.
		RuntimeEnvironment.getApplication().getSharedPreferences(Config.AccountManager_NAME, Context.MODE_PRIVATE).edit()
				.putString("lastLogin", "{\"username\":\"szuser\",\"password\":\"sz123456\",\"autologin\":true}").commit();
	}

	/** A finger on the view: down and up. */
	static void touch(View v) {
		assertTrue("not shown", v.isShown());
		// A down followed by an up at the same point makes a tap, for buttons that react to touch
		// events rather than to clicks.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Waits for the faces to be copied (the progress dialog closes). */
	static <T extends Activity> T ready(T screen) {
		// The screens show a progress dialog while copying the faces, so the latest dialog closing
		// means the screen is ready.
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	static int pictures(Activity screen) {
		// Counts the pictures in the HTML form of the content, where each inserted picture appears
		// as an image.
		return Metheds.getPicCount(Html.toHtml(((EditText) screen.findViewById(R.id.sendpost_editText_content)).getText()));
	}

	/** Types text at the end of the content. */
	static void type(Activity screen, String text) {
		EditText content = screen.findViewById(R.id.sendpost_editText_content);
		content.append(text);
		// Moves the cursor to the end, so a face or picture inserted next goes after the typed
		// text.
		content.setSelection(content.length());
	}

	/** Opens the face grid by its button and taps face i. */
	static void face(Activity screen, int i) {
		touch(screen.findViewById(R.id.sendpost_face_btn));
		GridView g = screen.findViewById(R.id.sendpost_gridView1);
		assertEquals(View.VISIBLE, g.getVisibility());
		// The face grid has 21 faces; tapping face i inserts code [s:i+1], so face 0 later reads
		// as [s:1].
		assertEquals(21, g.getAdapter().getCount());
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
	}

	/** Picks a picture from the phone: the photo button, the folder (MyPhotoList_Activity), the picture (MyPhoto_Activity). */
	static void pick(Activity screen, File jpeg) {
		// Counted first so that the final wait can tell when exactly one more picture has arrived.
		int before = pictures(screen);
		touch(screen.findViewById(R.id.sendpost_photo_btn));
		Intent toFolders = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The folder screen is launched by hand from the recorded intent, with no parent.
		MyPhotoList_Activity folders = Host.launch(toFolders, null);
		GridView g = folders.findViewById(R.id.gridview);
		Host.until(() -> g.getAdapter() != null);
		g.getAdapter().getView(0, null, g).findViewById(R.id.photogallery_image).performClick();
		Intent toPhotos = shadowOf(folders).getNextStartedActivityForResult().intent;
		MyPhoto_Activity photos = Host.launch(toPhotos, null);
		GridView p = photos.findViewById(R.id.gridview);
		// Finds the picture's index by path in the intent's imglist extra, since the order depends
		// on modification times.
		int i = toPhotos.getStringArrayListExtra("imglist").indexOf(jpeg.getPath());
		p.getAdapter().getView(i, null, p).findViewById(R.id.photogallery_image).performClick();
		assertTrue(photos.isFinishing());
		// Results travel back by hand: the picture goes to the folder screen, which finishes and
		// passes it on to the post screen.
		shadowOf(folders).receiveResult(toPhotos, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertTrue(folders.isFinishing());
		shadowOf(screen).receiveResult(toFolders, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		Host.until(() -> pictures(screen) == before + 1);
	}

	/** Takes a picture with the camera into the file the screen names. */
	static void snap(Activity screen) throws IOException {
		int before = pictures(screen);
		touch(screen.findViewById(R.id.sendpost_camer_btn));
		ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		// The output extra's content URI carries the index that Media.call gave the file, and a
		// 320 x 240 JPEG is written there before the result comes back.
		jpeg(Media.scanned.get((int) ContentUris.parseId(r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 320, 240);
		// RESULT_OK with no data, so the screen has to read the picture from the file it named.
		shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, null);
		Host.until(() -> pictures(screen) == before + 1);
	}

	static SendPost_Activity sendPostScreen(BasePostList_Activity list) {
		// The title-bar button belongs to the tab host, which is the list's parent.
		list.getParent().findViewById(R.id.titlelogin_btn).performClick();
		return ready(Host.next(list));
	}

	static void submit(Activity screen, String toast) {
		// Clears older toasts, so a previous toast with the same text cannot end the wait early.
		ShadowToast.reset();
		screen.findViewById(R.id.sendpost_submit_button).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(toast));
	}

	@Test
	public void sendsAPostWithTypeFaceAndPictures() throws Exception {
		autoLogin();
		BasePostList_Activity list = PostsTest.forumList();
		// Auto-login has already run during the app start.
		assertEquals("szuser", Config.userName);
		SendPost_Activity send = sendPostScreen(list);
		((EditText) send.findViewById(R.id.sendpost_editText_title)).setText("大梅沙看日出");
		Spinner types = send.findViewById(R.id.sendpost_spiner);
		assertEquals(3, types.getCount());
		// Index 2 is the type that the server then stores as type 13, checked at the end.
		assertEquals("闲聊", types.getItemAtPosition(2));
		types.setSelection(2);
		type(send, "海边很舒服");
		face(send, 0);
		type(send, "！");

		// A picture from the phone over 500 KB, and one from the camera.
		File big = jpeg(new File(dcim(), "big.jpg"), 1600, 1200);
		// Over 500 KB, so the upload must compress this picture.
		assertTrue(big.length() > 500 * 1024);
		pick(send, big);
		snap(send);

		submit(send, "恭喜您，发帖成功!");
		assertTrue(send.isFinishing());
		// What was uploaded: both pictures, compressed under 500 KB into cache/uploadimg.
		assertEquals(2, GlobalSource.localImgUrl.size());
		for (String path : GlobalSource.localImgUrl) {
			File f = new File(path);
			assertEquals("uploadimg", f.getParentFile().getName());
			assertTrue(f.length() > 0 && f.length() < 500 * 1024);
		}

		// Shown back: the refreshed list holds the thread, of type 闲聊 (13), with the face as its code and both pictures.
		list.getParent().findViewById(R.id.titleright_btn).performClick();
		Posts_Activity posts = PostsTest.open(list, "大梅沙看日出");
		String floor = PostsTest.floors(posts).get(0);
		assertTrue(floor, floor.startsWith("楼主：|szuser|") && floor.contains("海边很舒服[s:1]！"));
		assertEquals(2, posts.postInfo.getReplyList().get(0).getImgs().size());
		String type = null;
		// Reads forum 223's thread list straight from the server to check the type id stored with
		// the new thread.
		try (InputStream in = new URL("http://bbs.portal.example/bbs/iphoneapi/gs_android_threads.php?fid=223").openStream()) {
			for (JsonElement t : JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject()
					.getAsJsonObject("threads").getAsJsonArray("common")) {
				if (t.getAsJsonObject().get("subject").getAsString().equals("大梅沙看日出")) {
					type = t.getAsJsonObject().get("type").getAsString();
				}
			}
		}
		assertEquals("13", type);
	}

	@Test
	public void refusesEmptyTitleEmptyContentAndAFourthPicture() throws Exception {
		autoLogin();
		SendPost_Activity send = sendPostScreen(PostsTest.forumList());
		// The empty title is refused before the empty content.
		submit(send, "标题不能为空！");
		((EditText) send.findViewById(R.id.sendpost_editText_title)).setText("三张图");
		submit(send, "内容不能为空！");
		for (int i = 1; i <= 3; i++) {
			pick(send, jpeg(new File(dcim(), i + ".jpg"), 200, 150));
		}
		assertEquals(3, pictures(send));
		// Drains the recorded activity starts, so the assertNull below only sees starts from the
		// taps that follow.
		while (shadowOf(send).getNextStartedActivityForResult() != null) {
		}
		for (int id : new int[] { R.id.sendpost_photo_btn, R.id.sendpost_camer_btn }) {
			ShadowToast.reset();
			touch(send.findViewById(id));
			assertEquals("最多可传3张图片！", ShadowToast.getTextOfLatestToast());
			// At the three-picture limit, neither the photo button nor the camera button starts
			// anything.
			assertNull(shadowOf(send).getNextStartedActivityForResult());
		}
	}

	@Test
	public void repliesWithFaceAndPicture() throws Exception {
		autoLogin();
		Posts_Activity posts = PostsTest.open(PostsTest.forumList(), "今天的晚霞");
		posts.findViewById(R.id.titleright_btn).performClick();
		ReplyPost_Activity reply = ready(Host.next(posts));
		type(reply, "真美");
		face(reply, 1);
		snap(reply);
		submit(reply, "恭喜您，回帖成功!");
		assertTrue(reply.isFinishing());

		// Newest first puts the new reply at the top as the second floor.
		posts.findViewById(R.id.posts_latestpost).performClick();
		Host.until(() -> PostsTest.floors(posts).get(0).startsWith("沙发："));
		String floor = PostsTest.floors(posts).get(0);
		assertTrue(floor, floor.startsWith("沙发：|szuser|") && floor.contains("真美[s:2]"));
		assertEquals(1, posts.postInfo.getReplyList().get(0).getImgs().size());
	}

	@Test
	public void replyNeedsLoginAndContentAndShowsTheServersRefusal() throws Exception {
		Posts_Activity posts = PostsTest.open(PostsTest.forumList(), "今天的晚霞");
		posts.findViewById(R.id.titleright_btn).performClick();
		ReplyPost_Activity reply = ready(Host.next(posts));
		type(reply, "路过");
		// When logged out, submitting opens the account screen instead of sending.
		reply.findViewById(R.id.sendpost_submit_button).performClick();
		assertEquals(More_Accountmanager_Activity.class.getName(),
				shadowOf(reply).getNextStartedActivity().getComponent().getClassName());

		// Logged in, to a thread the server no longer has.
		assertTrue(DataDispose.isLogin("szuser", "sz123456"));
		// tid 9999 is a thread the server does not have, and the screen is launched directly with
		// ints.
		Intent gone = new Intent(reply, ReplyPost_Activity.class).putExtra("tid", 9999).putExtra("fid", 223);
		ReplyPost_Activity other = ready(Host.launch(gone, null));
		// Empty content is refused before anything is sent.
		submit(other, "内容不能为空！");
		type(other, "路过");
		submit(other, "真遗憾，回帖出错啦...");
		// The failure toast also carries the server's own message.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("帖子不存在！"));
		assertFalse(other.isFinishing());

		// a session the server no longer knows: the upload's refusal is the post's and the reply's message
		ShareCookie.getCookie().clear();
		for (String r : new String[] { DataDispose.sendPost(223, 11, "标题", "内容"), DataDispose.replyPost(223, 5001, "", "路过") }) {
			assertEquals(r, "请先登录！", JsonParser.parseString(r).getAsJsonObject().get("message").getAsString());
		}
	}

	@Test
	public void leavingTheFoldersWhileTheyAreScannedTakesTheDialogAlong() {
		// The paused executor holds back the AsyncTask scan, so the dialog is still showing when
		// the screen is left.
		PausedExecutorService scan = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(scan);
		ActivityController<MyPhotoList_Activity> folders = Robolectric.buildActivity(MyPhotoList_Activity.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Destroying the screen in the middle of the scan must close its dialog.
		folders.pause().stop().destroy();
		assertFalse(d.isShowing());
		// Running the held scan afterwards must leave the destroyed screen's grid without an
		// adapter.
		scan.runAll();
		Host.until(() -> true);
		assertNull(((GridView) folders.get().findViewById(R.id.gridview)).getAdapter());
	}
}
