/*
 * Lists images found on the device in a grid and passes a chosen image back to whatever screen
 * opened this one. On create, a RequestTask scans for images on a background thread behind a
 * progress dialog the user cannot dismiss, then builds the grid adapter from the result on the UI
 * thread. A strip at the bottom shows images already picked in the shared GlobalSource.localImgUrl
 * list, and it appears only when that list has entries. When a child screen returns an "imageurl"
 * with request code 1, the URL becomes this screen's own result and the screen closes.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.adapter.MyPhotoListAdapter;
import com.belrimex.szcity.adapter.SelectedPhotoAdapter;
import com.belrimex.szcity.data.ImageFileNameAndImageFileList;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

import java.util.ArrayList;

public class MyPhotoList_Activity extends Activity {
	GridView gridview;
	MyPhotoListAdapter adapter;
	LinearLayout selectimgs;
	ImageView selectedpic1,selectedpic2,selectedpic3;
	RelativeLayout piclist_bottom;
	GridView gridview_selectedpic;
	SelectedPhotoAdapter selectedPhotoAdapter;
	private TextView titleright_btn;
	ArrayList<String> imgList=new ArrayList<String>(1);
	/**
	 * Scan result. It is null until onPostExecute stores it, so onCreate starts a new scan
	 * whenever it is still null.
	 */
	private ArrayList<ImageFileNameAndImageFileList> imgdata=null;
	/**
	 * Kept so that onDestroy can reach the running scan and its dialog.
	 */
	private RequestTask requestTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);  
	setContentView(R.layout.photogridview);
	ExitApplication.getInstance().addActivity(this);
	gridview = findViewById(R.id.gridview);
	gridview.setFocusable(true);
	piclist_bottom=findViewById(R.id.piclist_bottom);
	piclist_bottom.setVisibility(View.GONE);
	
	gridview_selectedpic = findViewById(R.id.gridview_selectedpic);
	gridview_selectedpic.setSelector(new ColorDrawable(Color.TRANSPARENT));
	
	titleright_btn=findViewById(R.id.titleright_btn);
	titleright_btn.setOnClickListener(
			new View.OnClickListener(){
				public void onClick(View arg0) {
					finish();
				}                     
			});
	
	// A null list and an empty list both hide the strip, so the adapter is only built with at
	// least one selected image.
	if(GlobalSource.localImgUrl!=null && GlobalSource.localImgUrl.size()!=0){
		piclist_bottom.setVisibility(View.VISIBLE);
		piclist_bottom.setFocusable(false);
		selectedPhotoAdapter = new SelectedPhotoAdapter(this, GlobalSource.localImgUrl);
		gridview_selectedpic.setAdapter(selectedPhotoAdapter);	
	}
	else{
		piclist_bottom.setVisibility(View.GONE);
	}
	if(imgdata!=null){
		adapter = new MyPhotoListAdapter(this,imgdata);
		gridview.setAdapter(adapter);
	}
	else{
		requestTask = new RequestTask();
		requestTask.execute();
		gridview.setFocusable(true);
	}
	}

	@Override
	protected void onDestroy() {
		// A scan still running when the screen goes (rotation, finish) closes its dialog here and
		// never touches this screen again.
		if (requestTask != null) {
			requestTask.cancel(false);
			requestTask.pdialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, and that includes the toast branch below.
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				// Copies the picked image path into a new Bundle on an intent addressed to
				// ReplyPost_Activity. Calling setResult before finish hands it to the caller of
				// this screen.
				String imageurl = data.getExtras().getString("imageurl");
				Intent intent=new Intent();
				intent.setClass(MyPhotoList_Activity.this, ReplyPost_Activity.class);
				Bundle b=new Bundle();
				b.putString("imageurl", imageurl);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);				
				finish();
			}
			else{
				// A success code that comes with any request code other than 1 is reported as a
				// failure to get the image.
				Toast.makeText(MyPhotoList_Activity.this, "获取图像失败！",Toast.LENGTH_SHORT).show();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Follows AsyncTask's usual order: onPreExecute shows the dialog, doInBackground scans, and
	 * onPostExecute closes the dialog and fills the grid.
	 */
	public class RequestTask extends AsyncTask<Void, Void, ArrayList<ImageFileNameAndImageFileList>>{
		
		private ProgressDialog pdialog;
		
		@Override
		protected void onPostExecute(ArrayList<ImageFileNameAndImageFileList> result) {
			
			// The dialog is closed before the empty check, so it goes away even when nothing was
			// found.
			this.pdialog.cancel();
			imgdata=result;
			// A null or empty result shows a toast and leaves the grid without an adapter.
			if((result==null)||(result.size()==0)){
				Toast.makeText(MyPhotoList_Activity.this, "无图片文件！",Toast.LENGTH_SHORT).show();			
			}else{
				adapter = new MyPhotoListAdapter(MyPhotoList_Activity.this,result);
				gridview.setAdapter(adapter);
				gridview.setFocusable(true);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.pdialog = new ProgressDialog(MyPhotoList_Activity.this);
			this.pdialog.setMessage("图片获取中，请稍等！");
			// The dialog cannot be cancelled, so it stays up for the whole scan; only
			// onPostExecute or onDestroy close it.
			this.pdialog.setCancelable(false);
			this.pdialog.show();
		}
		
		@Override
		protected ArrayList<ImageFileNameAndImageFileList> doInBackground(Void... params) {
			
			// First collects the image paths, then turns them into ImageFileNameAndImageFileList
			// entries. Both calls run off the UI thread.
			ArrayList<String> localimgData = Metheds.getImg(MyPhotoList_Activity.this);
			return Metheds.getImageData(localimgData);
		}
	}	
	
}
