/*
 * Lists the collected sub-columns by name, one text row per SubColumnInfo. A single item carrying
 * a fixed hint text acts as the empty-state row.
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrimex.szcity.data.SubColumnInfo;
import com.belrimex.szcity.main.R;

import java.util.ArrayList;

public class ColumnCollectionAdapter extends BaseAdapter {

	private Context _context;

	/**
	 * The caller's list is held directly, so changes made there show after notifyDataSetChanged.
	 */
	private ArrayList<SubColumnInfo> columnscollection;

	public ColumnCollectionAdapter(Context context,
			ArrayList<SubColumnInfo> columnscollection) {
		_context = context;
		this.columnscollection = columnscollection;
	}

	@Override
	public int getCount() {
		return columnscollection.size();
	}

	@Override
	public Object getItem(int position) {
		return columnscollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_columncollection, null);
		}
		// Title, icon visibility and background are all set on every bind, because a recycled row
		// still carries the previous item's values.
		TextView title = convertView.findViewById(R.id.title);
		title.setText(columnscollection.get(position).getName());
		TextView img = convertView.findViewById(R.id.image);
		// An item carrying this hint text stands in for an empty collection. It gets no icon and
		// uses the empty-list background instead; a real item puts both back on a recycled row.
		if (columnscollection.get(position).getName().equals("点击版块内红心即可收藏自己喜欢的版块！")) {
			img.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.listview_noitem_bg);
		} else {
			img.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(0);
		}

		return convertView;
	}
}
