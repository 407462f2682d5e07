/*
 * Drives the forum tabs of Forums_Activity under Robolectric and checks each tab's post list
 * against the server's fixed threads. It covers paging through the load-more footer, opening a
 * thread, pull-to-refresh, the title button's login and send-post paths, and the offline and
 * timeout failures. Both tests start the app through Host and reach a tab's BasePostList_Activity
 * with forumTab. The list helpers assume the adapter puts the thread rows between one header row
 * and one footer row. Login state lives in static Config fields, so a test that relies on being
 * logged out clears them first.
 */
package com.belrimex.szcity;

import static com.belrimex.szcity.HeadlinesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.szcity.adapter.LastViewsPostsListAdapter;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostBasic;
import com.belrimex.szcity.data.PostInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.main.BasePostList_Activity;
import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.More_Accountmanager_Activity;
import com.belrimex.szcity.main.Posts_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.SendPost_Activity;
import com.belrimex.szcity.myview.PullToRefreshListView;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum post lists of Forums_Activity (tabs 2 to 4: BasePostList_Activity with fids 223, 253, 853). */
@RunWith(RobolectricTestRunner.class)
public class PostListTest {

	/**
	 * Returns the forum screen's pull-to-refresh list, whose count includes a header row and a
	 * footer row besides the threads.
	 */
	static PullToRefreshListView list(BasePostList_Activity a) {
		return a.findViewById(R.id.basic_listview);
	}

	/** Every row of the list is a thread of forum fid. */
	static void allOf(ListView list, String fid) {
		// Runs from 1 to getCount() - 2 to skip the header and footer, which are not PostInfo
		// rows; with 1 + 25 + 1 rows it checks positions 1 to 25.
		for (int i = 1; i < list.getCount() - 1; i++) {
			assertEquals(fid, ((PostInfo) list.getAdapter().getItem(i)).getPostBasic().getFid());
		}
	}

	@Test
	public void forumListLoadMoreRefreshOpenAndPost() throws Exception {
		// Static login state from an earlier test in the same JVM would survive, so it is cleared
		// here; this makes the title button take the login path first.
		Config.uid = 0;
		Config.userName = "";
		Forums_Activity forums = Host.tab(Host.startApp());
		// tab 4, forum 853 (25 threads, 20 a page): header, page 1, footer; load more adds page 2 and hides itself
		BasePostList_Activity l4 = forumTab(forums, R.id.forums_radiobtn_4);
		PullToRefreshListView list = list(l4);
		// One header row, the first 20 threads, and one footer row.
		assertEquals(1 + 20 + 1, list.getCount());
		assertEquals(View.VISIBLE, list.loadingbtn.getVisibility());
		assertEquals("地铁新线路开通时间汇总", text(list, 1, R.id.postlist_title));
		list.loadingbtn.performClick();
		// Waits for the page-2 fetch to finish before counting.
		Host.until(() -> !loading());
		// 20 + the remaining 5 threads = 25 rows; with no page 3, the footer button hides.
		assertEquals(1 + 25 + 1, list.getCount());
		assertEquals("出行问答第23帖", text(list, 25, R.id.postlist_title));
		assertEquals(View.GONE, list.loadingbtn.getVisibility());
		allOf(list, "853");

		// a tap opens the thread and records it
		tap(list, 2);
		// Pops the intent that the row tap launched; the thread's tid and fid travel as strings.
		Intent i = shadowOf(l4).getNextStartedActivity();
		assertEquals(Posts_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("早高峰坐公交还是地铁？", i.getStringExtra("title"));
		assertEquals("5007", i.getStringExtra("tid"));
		assertEquals("853", i.getStringExtra("fid"));
		// The row stays black right after the tap, because the viewed colour is only applied when
		// rows are built from a fresh load.
		assertEquals(res(R.color.black), color(list, 2, R.id.postlist_title));
		// a pull reloads page 1 from the stand-in: load more is back and the viewed thread is grey
		pull(list, 200);
		// The reload replaces the 25 rows with page 1 again, so the count drops back to 22.
		Host.until(() -> list.getCount() == 1 + 20 + 1 && !loading());
		assertEquals(View.VISIBLE, list.loadingbtn.getVisibility());
		assertEquals(res(R.color.text_gray), color(list, 2, R.id.postlist_title));
		assertEquals(res(R.color.black), color(list, 3, R.id.postlist_title));

		// tab 2, forum 223: the title button logs in when logged out, and sends a post in this forum when logged in
		BasePostList_Activity l2 = forumTab(forums, R.id.forums_radiobtn_2);
		allOf(list(l2), "223");
		View button = forums.findViewById(R.id.titlelogin_btn);
		button.performClick();
		assertEquals(More_Accountmanager_Activity.class.getName(), shadowOf(forums).getNextStartedActivity().getComponent().getClassName());
		// Logs in directly through DataDispose, so the second click sees a logged-in user without
		// going through the account screen.
		assertTrue(DataDispose.isLogin("szuser", "sz123456"));
		button.performClick();
		i = shadowOf(forums).getNextStartedActivity();
		assertEquals(SendPost_Activity.class.getName(), i.getComponent().getClassName());
		// Besides sendpostType 0, the click fills GlobalSource.postTypeList with forum 223's
		// types: three of them, the first tagged with fid 223.
		assertEquals(0, i.getIntExtra("sendpostType", -1));
		assertEquals(3, GlobalSource.postTypeList.size());
		assertEquals("求助", GlobalSource.postTypeList.get(0).getName());
		assertEquals(223, GlobalSource.postTypeList.get(0).getFid());
	}

	/** The recently viewed posts' rows: a row drawn again for another post shows that post's counts, or none. */
	@Test
	public void lastViewsRowShowsItsOwnCounts() {
		ArrayList<PostBasic> posts = new ArrayList<PostBasic>();
		// The view and reply counts are passed as "10" and "3", and the row shows them as
		// replies/views, which gives 3/10.
		posts.add(Metheds.getLastViewsPost("5002", "有回复", "小明", "10", "3", "", "2026-12-01"));
		posts.add(Metheds.getLastViewsPost("5003", "无回复", "小红", "0", "0", "", "2026-12-02"));
		LastViewsPostsListAdapter a = new LastViewsPostsListAdapter(RuntimeEnvironment.getApplication(), posts);
		View row = a.getView(0, null, null);
		TextView counts = row.findViewById(R.id.postlist_views_replies);
		assertEquals("回复/浏览:3/10", counts.getText().toString());
		// Passing the first row back as convertView makes the adapter reuse it, so the same
		// TextView must now show the second post, whose zero counts give an empty text.
		assertSame(row, a.getView(1, row, null));
		assertEquals("", counts.getText().toString());
	}

	@Test
	public void pagesPerTabAndFailedLoads() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		BasePostList_Activity l4 = forumTab(forums, R.id.forums_radiobtn_4);
		PullToRefreshListView list = list(l4);
		// offline, load more gives "网络未连接" and keeps page 1; online again, the next tap loads page 2
		Host.offline();
		list.loadingbtn.performClick();
		Host.until(() -> !loading());
		assertEquals("网络未连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1 + 20 + 1, list.getCount());
		// Back on Wi-Fi, the same button fetches page 2, which shows that the failed attempt did
		// not advance the page.
		Host.device(ConnectivityManager.TYPE_WIFI);
		list.loadingbtn.performClick();
		Host.until(() -> !loading());
		assertEquals(1 + 25 + 1, list.getCount());
		// another tab starts at its own first page
		ShadowToast.reset();
		BasePostList_Activity l3 = forumTab(forums, R.id.forums_radiobtn_3);
		// More than 2 rows means tab 3 has threads of its own, loaded from its first page.
		assertTrue(list(l3).getCount() > 2);
		allOf(list(l3), "253");
		assertNull(ShadowToast.getTextOfLatestToast());
		// a forum the server does not answer for, while online: "网络连接超时！"
		Host.launch(new Intent(forums, BasePostList_Activity.class).putExtra("fid", "9999"), forums);
		Host.until(() -> !loading());
		assertEquals("网络连接超时！", ShadowToast.getTextOfLatestToast());
	}
}
