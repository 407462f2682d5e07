/*
 * Lists headlines, each with a title, a two-line description and an optional picture. The
 * constructor reads the "lastviews" JSON array from the LastViews_NAME preferences once and keeps
 * each post's tid. Rows whose tid is in that set get a gray title and the rest black. History is
 * read only at construction, so posts viewed later change the title color only after a new adapter
 * is built. Pictures are hidden in no-image mode when the line type is not "WIFI".
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.HandlinesBasicInfo;
import com.belrimex.szcity.data.PostBasic;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.main.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class HandlinesAdapter extends BaseAdapter{

	private Context _context;
	/**
	 * 最近浏览	
	 */
	private ArrayList<PostBasic> lastviewsList = new ArrayList<PostBasic>(1);
	/**
	 * 最近浏览tid集合
	 */
	private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
	/**
	 * The caller's headline list is held directly; getCount and getView read it on each call.
	 */
	private ArrayList<HandlinesBasicInfo> handlinesBasicInfos;
	public HandlinesAdapter(Context _context,ArrayList<HandlinesBasicInfo> handlinesBasicInfos){
		this._context=_context;
		this.handlinesBasicInfos=handlinesBasicInfos;
		SharedPreferences lastviews = _context.getSharedPreferences(Config.LastViews_NAME, Context.MODE_PRIVATE);
		// A missing key skips loading. Unparsable JSON is caught and leaves jsonArray null, so the
		// adapter starts with empty history instead of failing.
		if (lastviews.getString("lastviews",null)!=null) {
			JsonArray jsonArray = null;
			try {
				JsonParser parser = new JsonParser();
				jsonArray=parser.parse(lastviews.getString("lastviews", null)).getAsJsonArray();
			} catch (JsonParseException e) {
			}
			if(jsonArray!=null&&jsonArray.size()!=0){
				for(int i=0;i<jsonArray.size();i++){
					PostBasic post= new PostBasic();
					post=PostBasic.getFromJsonObject(jsonArray.get(i).getAsJsonObject());
					lastviewsList.add(post);
					// The tids are kept in their own list so getView can test a headline with a
					// single contains call.
					lastviewsTidList.add(post.getTid());
				}
			}
		}
	}
	@Override
	public int getCount() {
		return handlinesBasicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return handlinesBasicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=LayoutInflater.from(_context).inflate(R.layout.listview_handlineslist, null);
		TextView title=convertView.findViewById(R.id.handlines_title);
		title.setText(handlinesBasicInfos.get(position).getTitle());
		// contains compares with String equals. For example, a headline with tid "123" is drawn
		// gray only if "123" was stored exactly.
		if(lastviewsTidList!=null&& lastviewsTidList.contains(handlinesBasicInfos.get(position).getTid())){
			title.setTextColor(_context.getResources().getColor(R.color.text_gray));
		}else{
			title.setTextColor(_context.getResources().getColor(R.color.black));
		}
		TextView content=convertView.findViewById(R.id.handlines_content);
		content.setText(handlinesBasicInfos.get(position).getDescrip());
	    //限制最大行数，最小行数
		content.setMinLines(2);
		content.setMaxLines(2); 
		RelativeLayout handline_left=convertView.findViewById(R.id.handline_left);
		ImageView imageView=convertView.findViewById(R.id.post_image);
		//如果处于无图模式的话，图片不显示
		if(Config.noWIFI_image_show_mode&&!Config.linetype.equals("WIFI")){
			handline_left.setVisibility(View.GONE);
		}else{
			handline_left.setVisibility(View.VISIBLE);
			// A null item, a null img or an empty img all fall through to the default small
			// picture.
			if (handlinesBasicInfos.get(position)!=null&&handlinesBasicInfos.get(position).getImg()!=null&&!handlinesBasicInfos.get(position).getImg().equals("")) {
				imageView.setTag(handlinesBasicInfos.get(position).getImg());
				// The URL is passed together with the default drawable and a 108 by 80 size, and
				// the tag set just before records which URL this row now wants.
				imageDispose.loadDrawable(handlinesBasicInfos.get(position).getImg(), imageView, R.drawable.defalut_img_small,108,80);
			}else{
				// A recycled row keeps no other headline's picture, nor one still loading for it.
				imageView.setTag(null);
				imageView.setImageResource(R.drawable.defalut_img_small);
			}
		}
		return convertView;
	}

}
