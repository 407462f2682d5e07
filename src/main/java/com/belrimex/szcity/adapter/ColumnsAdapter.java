/*
 * Backs a two-level expandable list. Each ColumnInfo is a group row showing its name, and its
 * SubColumInfos list supplies the child rows. The expand and collapse callbacks keep track of one
 * group position. getGroupView draws that group with the selected background and selector and
 * every other group with the normal ones.
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belrimex.szcity.data.ColumnInfo;
import com.belrimex.szcity.data.SubColumnInfo;
import com.belrimex.szcity.main.R;

import java.util.ArrayList;

public class ColumnsAdapter extends BaseExpandableListAdapter {

	public Context context;

	/**
	 * The child and group inflaters come from the same system service; they are used only for
	 * child rows and group rows respectively.
	 */
	private LayoutInflater mChildInflater;

	private LayoutInflater mGroupInflater;

	private ArrayList<ColumnInfo> columnInfos;

	/**
	 * This is the group last expanded, or -1 when none is. Only one position is kept, and
	 * collapsing any group sets it back to -1.
	 */
	private int expandedGroupPos = -1;

	public ColumnsAdapter(Context context, ArrayList<ColumnInfo> columnInfos) {
		this.context = context;
		mChildInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.columnInfos = columnInfos;
	}

	@Override
	public SubColumnInfo getChild(int groupPosition, int childPosition) {
		// Indexes straight into the nested lists, so an out-of-range group or child position
		// throws.
		return columnInfos.get(groupPosition).getSubColumInfos()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are plain positions. hasStableIds returning false tells the list not
		// to rely on them across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mChildInflater.inflate(
					R.layout.listview_subcolumnlist, null);
		}
		TextView titleTextView = convertView
				.findViewById(R.id.title);

		titleTextView.setText(columnInfos.get(groupPosition).getSubColumInfos()
				.get(childPosition).getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return columnInfos.get(groupPosition).getSubColumInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return columnInfos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return columnInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.listview_columnlist,
					null);
		}
		TextView columnslist_selector = convertView
				.findViewById(R.id.columnslist_selector);
		// Both branches set both backgrounds, because a recycled group row may still show the
		// other state. For example, after expanding group 2 only group 2 gets eplistview_bg_select
		// and selector_2.
		if (expandedGroupPos == groupPosition) {
			convertView.setBackgroundResource(R.drawable.eplistview_bg_select);
			columnslist_selector.setBackgroundResource(R.drawable.selector_2);
		} else {
			convertView.setBackgroundResource(R.drawable.eplistview_bg_normal);
			columnslist_selector.setBackgroundResource(R.drawable.selector_1);
		}
		TextView topic = convertView.findViewById(R.id.father_topic);
		topic.setText(columnInfos.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so taps on child rows reach the list's child-click handling.
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		expandedGroupPos = groupPosition;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		expandedGroupPos = -1;
	}
}
