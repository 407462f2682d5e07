/*
 * A plain ListView with the same pull-to-refresh header and load-more footer, both supplied by a
 * PullToRefreshHeader built in the constructor. Every touch is filtered by the header before
 * ListView handles it.
 */
package com.belrimex.szcity.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

/**
 * 下拉刷新列表：位置0是下拉头部，尾部是"加载更多"按钮loadingbtn。
 */
public class PullToRefreshListView extends ListView {
	/**
	 * Called once when a drag released past the header height starts a refresh. The header stays
	 * in the refreshing state until onRefreshComplete.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final PullToRefreshHeader header;
	public Button loadingbtn;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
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
