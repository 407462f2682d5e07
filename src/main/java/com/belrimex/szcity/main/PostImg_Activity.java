/*
 * Shows a list of image URLs full size in a swipeable Gallery with a page counter, and offers to
 * save a tapped image to the photo album. The URLs come from the "UrlList" string-list extra. Each
 * page is a new ImageView filled by imageDispose.loadGalleryView, which is passed pic_bg and the
 * screen width from GlobalSource, and the image is scaled to fit inside the view.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.net.GlobalSource;

import java.util.ArrayList;

public class PostImg_Activity extends Activity {
	Gallery gallery;
	Gallery gallery_big;
	TextView textView;
	String totalPages;
	ArrayList<String> imgUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_activity);
		ExitApplication.getInstance().addActivity(this);
		imgUrl = getIntent().getStringArrayListExtra("UrlList");
		// The extra must be present, because its size is read straight away. The total is kept as
		// text for the counter labels.
		totalPages = String.valueOf(imgUrl.size());
		
		gallery_big = findViewById(R.id.galleryimg_big);
		gallery_big.setAnimationDuration(1000);
		textView = findViewById(R.id.img_textView);
		// Sets the counter to the first image before the gallery has built any view.
		textView.setText("第1张，共" + totalPages + "张");
		
		gallery_big.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// 点击图片时询问是否保存到相册
				new AlertDialog.Builder(PostImg_Activity.this)
						.setTitle("提示")
						.setMessage("是否保存图片到相册？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The position captured from the tap picks the URL, so the
										// image saved is the one tapped. It is saved only after
										// the user confirms, and the cancel button just closes the
										// dialog.
										imageDispose
												.saveImgToPhoto(imgUrl
														.get(position));
									}
								}).setNegativeButton("取消", null).show();
			}
		});



		gallery_big.setAdapter(new BaseAdapter() {

			public long getItemId(int position) {
				return 0;
			}

			public Object getItem(int position) {
				return null;
			}

			public int getCount() {
				return imgUrl.size();
			}

			public View getView(int position, View convertView, ViewGroup arg2) {

				// A new view is made on every call; convertView is never reused.
				ImageView iv = new ImageView(PostImg_Activity.this);
				imageDispose.loadGalleryView(imgUrl.get(position), iv,
						R.drawable.pic_bg, GlobalSource.screenWidth);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				// The counter is 1-based, so position 0 of a five-image list reads as image 1 of
				// 5.
				textView.setText("第" + String.valueOf(position + 1) + "张" + "/"
						+ "共" + totalPages + "张");
				return iv;
			}
		});

	}

}
