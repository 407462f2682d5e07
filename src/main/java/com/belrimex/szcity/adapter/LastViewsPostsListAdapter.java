/*
 * Shows recently viewed posts as list rows with title, author, date, reply and view counts, and an
 * icon for posts that carry uploaded pictures. Only the first 40 posts are shown. A post with a
 * fixed placeholder title stands for an empty history. It is drawn with its meta fields hidden, a
 * padded title and the empty-list background.
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostBasic;
import com.belrimex.szcity.main.R;

import java.util.ArrayList;

public class LastViewsPostsListAdapter extends BaseAdapter{

	private Context _context;
	private ArrayList<PostBasic> postsListInfo;
	public LastViewsPostsListAdapter(Context _context,ArrayList<PostBasic> postsListInfo){
		this._context=_context;
		this.postsListInfo=postsListInfo;
	}
	/**
	 * Because the count is capped, positions past 39 are never requested. With 55 posts, rows 0 to
	 * 39 show, while getItem still reads from the full list.
	 */
	@Override
	public int getCount() {
		/*
		 * 控制list浏览数目，最多40条
		 */
		return postsListInfo.size()<=40?postsListInfo.size():40;
	}

	@Override
	public PostBasic getItem(int position) {
		return postsListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=LayoutInflater.from(_context).inflate(R.layout.listview_postslist, null);
		PostBasic postInfo=postsListInfo.get(position);
		TextView postlist_title=convertView.findViewById(R.id.postlist_title);
		postlist_title.setText(postInfo.getTitle());
		ImageView pic_icon=convertView.findViewById(R.id.pic_icon);
		//判断是否是无图模式，如果含有图片附件显示小图标
		if(Config.noWIFI_image_show_mode&&!Config.linetype.equals("WIFI")){
			pic_icon.setVisibility(View.GONE);
		}else{
				// Only the exact string "1" shows the icon; any other value hides it.
				if(postInfo.getIfupload().equals("1")){
					pic_icon.setVisibility(View.VISIBLE);
				}else{
					pic_icon.setVisibility(View.GONE);
				}
		}
		TextView postlist_author=convertView.findViewById(R.id.postlist_author);
		postlist_author.setText(postInfo.getAuthor());
		TextView postlist_views_replies=convertView.findViewById(R.id.postlist_views_replies);
		// The counts are written only when both are nonzero. Otherwise the text is emptied, so a
		// recycled row shows no other post's counts.
		if(postInfo.getTopic()!=0&&postInfo.getArticle()!=0){
			postlist_views_replies.setText("回复/浏览:"+postInfo.getTopic()+"/"+postInfo.getArticle());
		}else{
			postlist_views_replies.setText("");
		}
		TextView postlist_dateline=convertView.findViewById(R.id.postlist_dateline);
		postlist_dateline.setText(postInfo.getDate());
		TextView postlist_content=convertView.findViewById(R.id.postlist_content);
		// The content field is always hidden in this list, whatever the post holds.
		postlist_content.setVisibility(View.GONE);
		// A post with this title stands in for an empty history. The meta fields are hidden and
		// the empty-list background is used. A real post puts back what a recycled placeholder row hid.
		if(postInfo.getTitle().equals("最近无浏览...")){
			pic_icon.setVisibility(View.GONE);
			postlist_author.setVisibility(View.GONE);
			postlist_views_replies.setVisibility(View.GONE);
			postlist_dateline.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.listview_noitem_bg);
			// The placeholder title gets 10 pixels of padding on each side. The else branch resets
			// it to zero for real posts drawn on a recycled row.
			postlist_title.setPadding(10, 10, 10, 10);
		}else{
			postlist_author.setVisibility(View.VISIBLE);
			postlist_views_replies.setVisibility(View.VISIBLE);
			postlist_dateline.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(0);
			postlist_title.setPadding(0, 0, 0, 0);
		}
		return convertView;
	}

}
