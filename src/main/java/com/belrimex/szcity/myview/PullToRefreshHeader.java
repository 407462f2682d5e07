/*
 * Drives pull-to-refresh for a host ListView. The constructor inflates and measures the header,
 * adds it at position 0 and a load-more footer at the end, then hides the header with a top
 * padding of minus its height. The host passes every touch to filter, where pull moves the state
 * from DONE to PULL to RELEASE as the finger drags down from the top. Lifting in RELEASE switches
 * to REFRESHING and calls the listener. The header then stays open until onRefreshComplete
 * collapses it and saves the time under the fid given to setFid.
 */
package com.belrimex.szcity.myview;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.main.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的头部(位置0)和"加载更多"尾部，由PullToRefreshListView和PullToRefreshExpandableListView共用。
 */
class PullToRefreshHeader {
	/**
	 * While the state is REFRESHING, pull ignores every touch until onRefreshComplete returns the
	 * state to DONE.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final ListView list;
	private final View header, arrow, progress;
	private final TextView text, updated;
	/**
	 * The measured header height serves twice: as the hidden offset, and as the drag distance past
	 * which lifting the finger starts a refresh.
	 */
	private final int height;
	private int state = DONE;
	private boolean tracking = false;
	private float startY;
	private String fid;
	final Button loadingbtn;
	PullToRefreshListView.OnRefreshListener listener;

	PullToRefreshHeader(ListView list) {
		this.list = list;
		LayoutInflater inflater = LayoutInflater.from(list.getContext());
		header = inflater.inflate(R.layout.pull_to_refresh_header, list, false);
		arrow = header.findViewById(R.id.pull_to_refresh_image);
		progress = header.findViewById(R.id.pull_to_refresh_progress);
		text = header.findViewById(R.id.pull_to_refresh_text);
		updated = header.findViewById(R.id.pull_to_refresh_updated_at);
		// The header is measured before any layout so that the height is known when setState(DONE)
		// at the end of the constructor hides it.
		header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		height = header.getMeasuredHeight();
		list.addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.loadingview, list, false);
		loadingbtn = footer.findViewById(R.id.load_btn);
		list.addFooterView(footer, null, false);
		setState(DONE);
	}

	private void setState(int s) {
		state = s;
		arrow.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(s == RELEASE ? 180 : 0);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		text.setText(s == RELEASE ? R.string.pull_to_refresh_release_label
				: s == REFRESHING ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_pull_label);
		// PULL and RELEASE keep whatever padding pull last set from the drag distance.
		if (s == DONE) header.setPadding(0, -height, 0, 0);
		else if (s == REFRESHING) header.setPadding(0, 0, 0, 0);
	}

	/** 返回交给列表的事件：用于下拉的事件换成ACTION_CANCEL，列表不再滚动或点击 */
	MotionEvent filter(MotionEvent ev) {
		if (!pull(ev)) return ev;
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		return cancel;
	}

	private boolean pull(MotionEvent ev) {
		if (state == REFRESHING) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start while the header row is the first visible row. Otherwise the
			// gesture is an ordinary scroll.
			tracking = list.getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				if (list.getFirstVisiblePosition() != 0) break;
				tracking = true;
				startY = ev.getY();
			}
			// With height 60, a 40 px drag gives PULL and padding -20, so two thirds of the header
			// shows. A 90 px drag gives RELEASE and padding 30.
			int d = (int) (ev.getY() - startY);
			if (d <= 0) {
				// Dragging back to or above the start collapses the header and lets the list
				// handle the event again.
				if (state != DONE) setState(DONE);
				break;
			}
			if (state != (d > height ? RELEASE : PULL)) setState(d > height ? RELEASE : PULL);
			header.setPadding(0, d - height, 0, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// ACTION_CANCEL is handled like ACTION_UP, so a gesture cancelled in RELEASE still
			// starts a refresh.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (listener != null) listener.onRefresh();
				return true;
			}
			if (state == PULL) {
				setState(DONE);
				return true;
			}
			break;
		}
		return false;
	}

	private SharedPreferences prefs() {
		// All lists share one preferences file, and each list's last update time is kept under its
		// own fid key.
		return list.getContext().getSharedPreferences("com.belrimex." + Config.Save_RootFile + ".refreshtime", Context.MODE_PRIVATE);
	}

	/** 按fid显示该列表上次更新时间 */
	void setFid(String fid) {
		this.fid = fid;
		String time = prefs().getString(fid, null);
		updated.setVisibility(time == null ? View.GONE : View.VISIBLE);
		if (time != null) updated.setText("最后更新：" + time);
	}

	/** 刷新结束：收起头部，记录本次更新时间 */
	void onRefreshComplete() {
		setState(DONE);
		// With no fid set, the header collapses but no time is saved.
		if (fid != null) {
			prefs().edit().putString(fid, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).commit();
			setFid(fid);
		}
	}
}
