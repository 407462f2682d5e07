/*
 * Shows a given list of image paths in a grid, reusing the photo grid layout. The list arrives as
 * the "imglist" string-list extra of the starting intent and is handed to MyPhotoAdapter. The
 * bottom strip of images already selected in GlobalSource.localImgUrl appears only when that
 * shared list is non-null and non-empty.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.belrimex.szcity.adapter.MyPhotoAdapter;
import com.belrimex.szcity.adapter.SelectedPhotoAdapter;
import com.belrimex.szcity.net.GlobalSource;

import java.util.ArrayList;

public class MyPhoto_Activity extends Activity {
	ArrayList<String> imgdata;
	GridView gridview;
	MyPhotoAdapter adapter;
	RelativeLayout piclist_bottom;
	GridView gridview_selectedpic;
	SelectedPhotoAdapter selectedPhotoAdapter;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);  
setContentView(R.layout.photogridview);
ExitApplication.getInstance().addActivity(this);
gridview = findViewById(R.id.gridview);
gridview_selectedpic=findViewById(R.id.gridview_selectedpic);
// A transparent selector keeps a tap on the selected-image strip from showing a highlight.
gridview_selectedpic.setSelector(new ColorDrawable(Color.TRANSPARENT));
piclist_bottom=findViewById(R.id.piclist_bottom);
piclist_bottom.setVisibility(View.GONE);
// This is null when the intent carries no such extra, and it goes to the adapter unchanged.
imgdata=getIntent().getStringArrayListExtra("imglist");
if(GlobalSource.localImgUrl!=null && GlobalSource.localImgUrl.size()!=0){
	piclist_bottom.setVisibility(View.VISIBLE);
	selectedPhotoAdapter = new SelectedPhotoAdapter(this, GlobalSource.localImgUrl);
	gridview_selectedpic.setAdapter(selectedPhotoAdapter);	
}
else{
	piclist_bottom.setVisibility(View.GONE);
}
adapter = new MyPhotoAdapter(this,imgdata);
gridview.setAdapter(adapter);
}
}
