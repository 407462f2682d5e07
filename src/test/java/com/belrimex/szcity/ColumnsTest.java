/*
 * Exercises the columns tab and a column's post list. It covers the expandable groups,
 * pull-to-refresh, opening a column, paging, jumping to a page, tapping threads, the title button
 * logged out and in, and the offline answers. The helpers imported from HeadlinesTest drive the
 * views as touches and clicks. Every step that can load waits through Host.until until the
 * progress dialog is gone, so the assertions see finished data. The counts rest on the forum
 * server's seed: column fid 853 with 25 threads, shown 20 per page.
 */
package com.belrimex.szcity;

import static com.belrimex.szcity.HeadlinesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.belrimex.szcity.data.ColumnInfo;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.main.Columns_Activity;
import com.belrimex.szcity.main.Forums_Activity;
import com.belrimex.szcity.main.More_Accountmanager_Activity;
import com.belrimex.szcity.main.Posts_Activity;
import com.belrimex.szcity.main.PostsList_Activity;
import com.belrimex.szcity.main.PostslistAll_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.SendPost_Activity;
import com.belrimex.szcity.myview.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The columns tab of Forums_Activity (Columns_Activity) and a column's list (PostsList_Activity, PostslistAll_Activity). */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {

	/** Opens column "深圳出行" (fid 853, 25 threads) from the columns tab and returns its loaded list. */
	static PostslistAll_Activity column(Forums_Activity forums) {
		Columns_Activity col = forumTab(forums, R.id.forums_radiobtn_6);
		// The flat list has the pull header at position 0, so group 0 sits at position 1.
		tap(col.expandableListView, 1); // group 人在深圳
		// With group 0 open its children take positions 2, 3 and 4.
		tap(col.expandableListView, 4); // its third child
		PostsList_Activity pl = Host.next(col);
		// PostsList_Activity is a TabActivity whose current tab holds the list, so the list
		// activity is built through Host.tab.
		PostslistAll_Activity all = Host.tab(pl);
		Host.until(() -> !loading());
		return all;
	}

	static String page(PostslistAll_Activity all) {
		// The label reads current/total, e.g. 1/2 for 25 threads at 20 per page.
		return ((TextView) all.findViewById(R.id.posts_page_btn)).getText().toString();
	}

	static void click(PostslistAll_Activity all, int id) {
		all.findViewById(id).performClick();
		// A click that starts no load still returns, after one looper pass, because the wait only
		// checks that no progress dialog is up.
		Host.until(() -> !loading());
	}

	/** Types text into the jump-to-page dialog and confirms it. */
	static void jump(PostslistAll_Activity all, String text) {
		all.findViewById(R.id.posts_page_btn).performClick();
		// Assumes the page button has just shown an alert whose view is the EditText.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting for both conditions lets the next step see the new page with the dialog closed.
		Host.until(() -> !loading() && !d.isShowing());
	}

	@Test
	public void columnsOneGroupOpenThenPagesOfAColumn() throws Exception {
		// Logged out, so the title button later opens the account screen.
		Config.uid = 0;
		Config.userName = "";
		Forums_Activity forums = Host.tab(Host.startApp());
		Columns_Activity col = forumTab(forums, R.id.forums_radiobtn_6);
		PullToRefreshExpandableListView ev = col.expandableListView;
		ExpandableListAdapter groups = ev.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		assertEquals("人在深圳", ((ColumnInfo) groups.getGroup(0)).getName());
		assertEquals("房产汽车", ((ColumnInfo) groups.getGroup(2)).getName());
		// one group open at a time
		tap(ev, 1);
		assertTrue(ev.isGroupExpanded(0));
		tap(ev, 5); // group 休闲娱乐, below the three children of the first
		assertTrue(ev.isGroupExpanded(1));
		assertFalse(ev.isGroupExpanded(0));
		// a short pull does nothing; a long one reloads the groups from the stand-in
		pull(ev, 30);
		// One looper pass, so a reload the short pull had wrongly started would already show.
		Host.until(() -> true);
		assertSame(groups, ev.getExpandableListAdapter());
		pull(ev, 200);
		Host.until(() -> ev.getExpandableListAdapter() != groups && !loading());
		assertEquals(3, ev.getExpandableListAdapter().getGroupCount());

		// a child opens its list: title and fid to PostsList_Activity, which hosts PostslistAll_Activity
		tap(ev, 1);
		tap(ev, 4);
		Intent i = shadowOf(col).peekNextStartedActivity();
		assertEquals(PostsList_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("深圳出行", i.getStringExtra("title"));
		assertEquals("853", i.getStringExtra("fid"));
		PostsList_Activity pl = Host.next(col);
		assertEquals("深圳出行", ((TextView) pl.findViewById(R.id.titlecenter_btn)).getText().toString());
		PostslistAll_Activity all = Host.tab(pl);
		Host.until(() -> !loading());
		assertEquals("1/2", page(all));
		// One header row, 20 threads and one footer row; page 2 holds the other 5 threads.
		assertEquals(1 + 20 + 1, all.LView.getCount());
		// pages forward and back; none past the last or before the first
		click(all, R.id.posts_butpgdown_btn);
		assertEquals("2/2", page(all));
		assertEquals(1 + 5 + 1, all.LView.getCount());
		// On the last page the next button keeps 2/2 and requestPage stays 2; the previous button
		// on page 1 likewise keeps it at 1.
		click(all, R.id.posts_butpgdown_btn);
		assertEquals("2/2", page(all));
		assertEquals(2, all.requestPage);
		click(all, R.id.posts_butpgup_btn);
		assertEquals("1/2", page(all));
		click(all, R.id.posts_butpgup_btn);
		assertEquals(1, all.requestPage);
		// jump to a typed page; bad input gives a toast and stays
		jump(all, "");
		assertEquals("请输入数字页码", ShadowToast.getTextOfLatestToast());
		jump(all, "3");
		assertEquals("请输入合法的页码", ShadowToast.getTextOfLatestToast());
		assertEquals("1/2", page(all));
		jump(all, "2");
		assertEquals("2/2", page(all));
		// The first thread on page 2 sits at position 1, after the header; its title and tid check
		// the intent and the colour later.
		String title = text(all.LView, 1, R.id.postlist_title);
		String tid = ((PostInfo) all.LView.getAdapter().getItem(1)).getPostBasic().getTid();

		// a tap opens the thread and records it: grey when the page is drawn again
		tap(all.LView, 1);
		i = shadowOf(all).getNextStartedActivity();
		assertEquals(Posts_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("853", i.getStringExtra("fid"));
		assertEquals("深圳出行", i.getStringExtra("title"));
		assertEquals(tid, i.getStringExtra("tid"));
		// Going back and forward redraws page 2, so its row now shows the viewed thread in grey.
		click(all, R.id.posts_butpgup_btn);
		click(all, R.id.posts_butpgdown_btn);
		assertEquals(title, text(all.LView, 1, R.id.postlist_title));
		assertEquals(res(R.color.text_gray), color(all.LView, 1, R.id.postlist_title));
		assertEquals(res(R.color.black), color(all.LView, 2, R.id.postlist_title));

		// title button: the account screen when logged out, a new post in this forum when logged in
		pl.findViewById(R.id.titleright_btn).performClick();
		assertEquals(More_Accountmanager_Activity.class.getName(), shadowOf(pl).getNextStartedActivity().getComponent().getClassName());
		// Logs in against the forum server; after that the same button opens SendPost_Activity
		// with sendpostType 0.
		assertTrue(DataDispose.isLogin("szuser", "sz123456"));
		pl.findViewById(R.id.titleright_btn).performClick();
		i = shadowOf(pl).getNextStartedActivity();
		assertEquals(SendPost_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("sendpostType", -1));
	}

	@Test
	public void offlineAnswers() throws Exception {
		Forums_Activity forums = Host.tab(Host.startApp());
		PostslistAll_Activity all = column(forums);
		// offline, the next page gives "网络未连接" and the page stays; online again, the next page is page 2
		Host.offline();
		click(all, R.id.posts_butpgdown_btn);
		assertEquals("网络未连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("1/2", page(all));
		assertEquals(1, all.requestPage);
		// Restoring Wi-Fi lets the same click reach page 2.
		Host.device(ConnectivityManager.TYPE_WIFI);
		click(all, R.id.posts_butpgdown_btn);
		assertEquals("2/2", page(all));
		// the columns tab offline: "网络未连接" and no groups
		Host.offline();
		// The tab is created again as a child of forums while offline, so it loads no groups and
		// sets no adapter.
		Columns_Activity col = Host.launch(new Intent(forums, Columns_Activity.class), forums);
		Host.until(() -> !loading());
		assertEquals("网络未连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(col.expandableListView.getExpandableListAdapter());
	}
}
