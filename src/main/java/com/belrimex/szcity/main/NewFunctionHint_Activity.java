/*
 * Pages through the hint images in Config.newFunctionHintPics with a Gallery, in one of two modes
 * chosen by the "type" extra. "FromSystemSet" shows the title bar, whose left button closes the
 * screen. "FromStart" instead puts a start button on the last page, which opens Main_Activity and
 * closes this screen. The adapter builds each page from the gallery_row layout and reuses recycled
 * rows.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;

public class NewFunctionHint_Activity extends Activity {
	
	Gallery gallery_big;
	RelativeLayout title_top;
	TextView titleleft_btn;
	String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfunctionhint_activity);
		ExitApplication.getInstance().addActivity(this);
		// The extras and the "type" value must be present, because the equals checks below would
		// fail on null.
		type=getIntent().getExtras().getString("type");
		gallery_big=findViewById(R.id.galleryimg_big);
		gallery_big.setAnimationDuration(1000);
		if(type.equals("FromSystemSet")){
			title_top=findViewById(R.id.title_top);
			title_top.setVisibility(View.VISIBLE);
			titleleft_btn=findViewById(R.id.titleleft_btn);
			titleleft_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
		}
		gallery_big.setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// There is one page per array entry. For example, three images give pages 0 to 2,
				// and only page 2 can show the start button.
				return Config.newFunctionHintPics.length;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				if (convertView == null) {
					convertView = LayoutInflater.from(NewFunctionHint_Activity.this).inflate(R.layout.gallery_row, null);
				}
				// A recycled row keeps its old image, listener and visibility, so all three are
				// set again on every call below.
				ImageView hint_img=convertView.findViewById(R.id.hint_img);
				hint_img.setBackgroundResource(Config.newFunctionHintPics[position]);
				ImageView start_btn=convertView.findViewById(R.id.start_btn);
				start_btn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent select_i = new Intent();
								
						select_i.setClass(NewFunctionHint_Activity.this, Main_Activity.class);
						startActivity(select_i);
						finish();
					}
					
				});
				// Any type other than "FromStart", including "FromSystemSet", hides the button on
				// every page.
				if(position==this.getCount()-1 && type.equals("FromStart")){
					start_btn.setVisibility(View.VISIBLE);
				}
				else{
					start_btn.setVisibility(View.GONE);
				}
				return convertView;
			}
		});
	}
}
