/*
 * Shows local image files as a grid of 100 by 100 thumbnails decoded from each path. Tapping a
 * thumbnail whose path is already in GlobalSource.localImgUrl shows a toast. Tapping any other
 * thumbnail returns its path to the calling activity as the "imageurl" extra with RESULT_OK and
 * then finishes it. The context must therefore be an Activity.
 */
package com.belrimex.szcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.main.MyPhotoList_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.net.GlobalSource;

import java.util.ArrayList;

public class MyPhotoAdapter extends BaseAdapter {
	Context context;
	/**
	 * These are file paths, held as the caller's list.
	 */
	ArrayList<String> imagedata;
	public MyPhotoAdapter(Context context, ArrayList<String> imagedata) {
		super();
		this.context = context;
		this.imagedata = imagedata;
	}
	@Override
	public int getCount() {
		return imagedata.size();
	}
	@Override
	public String getItem(int position) {
		return imagedata.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_gridview_item, null);
		}
		final String imageurl=imagedata.get(position);
		ImageView image = convertView
				.findViewById(R.id.photogallery_image);
		image.setTag(imageurl);
		//压缩图片
		Bitmap bitmap = BitmapFactory.decodeFile(imageurl);
		if (bitmap != null) {
			// The scaling is to exactly 100 by 100 and ignores aspect ratio, so a 400 by 300 photo
			// is squeezed to a square. The filter argument smooths the result.
			Bitmap newBitmap = Bitmap.createScaledBitmap(
					bitmap, 100, 100, true);
			// 释放原始位图占用的资源
			bitmap.recycle();
			if (newBitmap != null) {
				image.setImageBitmap(newBitmap);
			}
		} else {
			// A recycled cell shows no other photo's thumbnail.
			image.setImageResource(R.drawable.defalut_img_small);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// contains matches the exact path string, so the same file named by a different
				// path counts as not chosen.
				if(GlobalSource.localImgUrl.contains(imageurl)){
					Toast.makeText(context,"该图片已选！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(context,
							MyPhotoList_Activity.class);
					Bundle b = new Bundle();
					b.putString("imageurl", imageurl);// 传入图片路径
					intent.putExtras(b);
					((Activity) context).setResult(Activity.RESULT_OK,intent);// 返回选中的图片
					((Activity) context).finish();// 结束当前界面
				}
				}
		});
		// The caption view is hidden on every bind.
		convertView.findViewById(R.id.photogallery_text).setVisibility(View.GONE);
		return convertView;
	}
	class ViewHolder {
		public ImageView image;
		public RelativeLayout img_layout;
		public RelativeLayout layout;
		public TextView title;
	}
}
