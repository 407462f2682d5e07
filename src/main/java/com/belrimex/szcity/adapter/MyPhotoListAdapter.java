/*
 * Shows local photo albums in a grid, one ImageFileNameAndImageFileList per cell. Each cell gets a
 * 100×100 thumbnail decoded from the album's first file path and a label with the album name and
 * file count. Tapping the thumbnail sends the album's whole path list to MyPhoto_Activity and
 * waits for a result, so the Context given to the constructor must be an Activity.
 */
package com.belrimex.szcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.szcity.data.ImageFileNameAndImageFileList;
import com.belrimex.szcity.main.MyPhoto_Activity;
import com.belrimex.szcity.main.R;

import java.util.ArrayList;

public class MyPhotoListAdapter extends BaseAdapter {
	Context context;

	ArrayList<ImageFileNameAndImageFileList> imagedata;

	public MyPhotoListAdapter(Context c,
			ArrayList<ImageFileNameAndImageFileList> imagedata) {
		this.context = c;
		this.imagedata = imagedata;
	}

	public int getCount() {
		return imagedata.size();
	}

	public ImageFileNameAndImageFileList getItem(int position) {
		return imagedata.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * No view holder is used, so each call looks up its views again and decodes the thumbnail file
	 * anew. The album's file list must hold at least one path, because the first entry is read
	 * unguarded.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_gridview_item, null);
		}
		RelativeLayout gallery_image1=convertView.findViewById(R.id.gallery_image1);
		// 选中或者未选中的背景图片
		if(convertView.isSelected()){
			gallery_image1.setBackgroundResource(R.drawable.tabs_bg_normal);
		}else {
			gallery_image1.setBackgroundResource(R.drawable.tabs_bg_normal);
		}
		
		final ImageFileNameAndImageFileList imageList = imagedata.get(position);
		ImageView imageView1 = convertView
				.findViewById(R.id.photogallery_image);

		imageView1.setTag(imageList.getImageFileList().get(0));
		Bitmap bitmap1 = BitmapFactory.decodeFile(imageList.getImageFileList().get(0));
		if (bitmap1 != null) {
			Bitmap newBitmap1 = Bitmap.createScaledBitmap(bitmap1, 100, 100,
					true);
			// The full-size bitmap is only needed to build the scaled copy, so it is recycled at
			// once and the cell keeps just the 100×100 version.
			bitmap1.recycle();

			if (newBitmap1 != null) {
				imageView1.setImageBitmap(newBitmap1);
			}
		}
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MyPhoto_Activity.class);
				// Request code 1 lets the hosting Activity's onActivityResult tell this return
				// apart. The cast below fails if context is not an Activity.
				intent.putStringArrayListExtra("imglist",imageList.getImageFileList());
				((Activity) context).startActivityForResult(intent, 1);
			}
		});

		// 加载text，显示图片名称，及图片数量
		TextView textView1 = convertView
				.findViewById(R.id.photogallery_text);
		// An album named Camera with 12 paths is labelled Camera(12).
		textView1.setText(imageList.getImageFileName() + "(" + imageList.getImageFileList().size()+")");
	
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout img_layout;
		public ImageView image;
		public RelativeLayout layout;
		public TextView title;
	}
}
