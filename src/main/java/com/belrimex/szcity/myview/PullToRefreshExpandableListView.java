/*
 * An ExpandableListView with pull-to-refresh, which hands all of that work to a
 * PullToRefreshHeader built in its constructor. The header adds the pull header at position 0 and
 * the load-more footer, whose button is exposed as loadingbtn. The public methods only pass calls
 * through to it. Every touch goes through the header's filter first, so a drag that pulls the
 * header reaches the list as a cancel.
 */
package com.belrimex.szcity.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的可展开列表，头部和尾部与PullToRefreshListView相同。
 */
public class PullToRefreshExpandableListView extends ExpandableListView {
	/**
	 * Adds no methods, so the header's listener field, which is typed as the parent interface,
	 * accepts it.
	 */
	public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener {
	}

	private final PullToRefreshHeader header;
	public Button loadingbtn;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullToRefreshHeader(this);
		loadingbtn = header.loadingbtn;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		header.listener = l;
	}

	public void setFid(String fid) {
		header.setFid(fid);
	}

	public void onRefreshComplete() {
		header.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(header.filter(ev));
	}
}
