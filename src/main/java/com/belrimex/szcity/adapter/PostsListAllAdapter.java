/*
 * Lists the common threads of a PostsListInfo. The title of any thread whose tid is in the viewed
 * history kept in SharedPreferences is shown in grey. The history is read only in the constructor,
 * so threads opened later stay black until a new adapter is built. The picture icon shows only
 * when the thread has uploads and images are not hidden off WIFI.
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostBasic;
import com.belrimex.szcity.data.PostInfo;
import com.belrimex.szcity.data.PostsListInfo;
import com.belrimex.szcity.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * 已经看过的帖子标题颜色变灰
 */
public class PostsListAllAdapter extends BaseAdapter {

	private Context _context;
	private PostsListInfo postsListInfo;
	/**
	 * Filled in stored order. A tid saved twice is listed twice, which contains() does not mind.
	 */
	private ArrayList<PostBasic> lastviewsList = new ArrayList<PostBasic>(1);
	private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);

	public PostsListAllAdapter(Context c, PostsListInfo postsListInfo) {
		_context = c;
		this.postsListInfo = postsListInfo;
		// 加载已经看过的帖子，并把tid存入数组内
		SharedPreferences lastviews = c.getSharedPreferences(
				Config.LastViews_NAME, Context.MODE_PRIVATE);
		// The history is a JSON array of post objects stored as one string under the key
		// lastviews. A missing key, text that fails to parse, or an empty array leaves both lists
		// empty, so every title stays black.
		if (lastviews.getString("lastviews", null) != null) {
			// 组织成字符串数组
			JsonArray jsonArray = null;
			try {
				JsonParser parser = new JsonParser();
				jsonArray = parser.parse(
						lastviews.getString("lastviews", null))
						.getAsJsonArray();
			} catch (JsonParseException e) {
			}
			if (jsonArray == null) {
				return;
			}
			if (jsonArray.size() == 0) {
				return;
			}
			// Each element becomes a PostBasic, and its tid is kept apart so getView can test
			// membership by string.
			for (int i = 0; i < jsonArray.size(); i++) {
				PostBasic postbasic = new PostBasic();
				postbasic = PostBasic.getFromJsonObject(jsonArray.get(i)
						.getAsJsonObject());
				lastviewsList.add(postbasic);
				lastviewsTidList.add(postbasic.getTid());

			}
		}
	}

	public int getCount() {
		return postsListInfo.common.size();
	}

	public PostInfo getItem(int position) {
		return postsListInfo.common.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_postslist, null);
		}

		PostInfo postInfo = postsListInfo.common.get(position);
		TextView postlist_title = convertView
				.findViewById(R.id.postlist_title);

		postlist_title.setText(postInfo.getPostBasic().getTitle());

		// 判断是否已经看过这个帖子
		if ((lastviewsTidList != null)
				&& (lastviewsTidList.contains(postInfo.getPostBasic().getTid()))) {
			postlist_title.setTextColor(_context.getResources().getColor(
					R.color.text_gray));
		} else {
			postlist_title.setTextColor(_context.getResources().getColor(
					R.color.black));
		}
		ImageView pic_icon = convertView
				.findViewById(R.id.pic_icon);
		if(Config.noWIFI_image_show_mode && !Config.linetype.equals("WIFI")){
			pic_icon.setVisibility(View.GONE);
		}else{
		// Only the exact string 1 counts as having uploads. getIfupload must not return null,
		// because equals is called on it.
		if (postInfo.getPostBasic().getIfupload().equals("1")) {
			pic_icon.setVisibility(View.VISIBLE);
		} else {
			pic_icon.setVisibility(View.GONE);
		}
		}
		TextView postlist_author = convertView
				.findViewById(R.id.postlist_author);
		postlist_author.setText(postInfo.getPostBasic().getAuthor());

		TextView postlist_views_replies = convertView
				.findViewById(R.id.postlist_views_replies);

		// Topic 3 and article 120 give 回复/浏览:3/120.
		postlist_views_replies.setText("回复/浏览:"
				+ postInfo.getPostBasic().getTopic() + "/"
				+ postInfo.getPostBasic().getArticle());
		TextView postlist_dateline = convertView
				.findViewById(R.id.postlist_dateline);
		postlist_dateline.setText(postInfo.getPostBasic().getDate());
		TextView postlist_content = convertView
				.findViewById(R.id.postlist_content);
		postlist_content.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * This only swaps the data source. The caller still has to call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void setPostsList(PostsListInfo postsListInfo) {
		this.postsListInfo = postsListInfo;
	}
}
