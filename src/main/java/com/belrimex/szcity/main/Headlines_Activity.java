/*
 * Shows a pull-to-refresh list of headline posts, with the first headline image as a header row
 * above the rows. HandlinesRequestTask fetches page `currentpage` of kind `type` off the UI
 * thread. Its onPostExecute then replaces or extends `handlinesinfo` and rebuilds the adapter.
 * Taps, resumes and reloads all read that shared `handlinesinfo`, and `firstpos` keeps the scroll
 * position across pauses and reloads. The menu key toggles a bottom popup menu, and back either
 * closes that popup or asks whether to close the app.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.adapter.HandlinesAdapter;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.HandlinesBasicInfo;
import com.belrimex.szcity.data.HandlinesInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.myview.PullToRefreshListView;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

public class Headlines_Activity extends Activity{
	
	private PullToRefreshListView listview;
	/**
	 * Static, so every instance of this activity shares it and it outlives the activity;
	 * doInBackground reads it on a worker thread.
	 */
	private static int currentpage = 1;
	/**
	 * Starts empty, so onResume's size check fails until a load with rows arrives.
	 */
	private HandlinesInfo handlinesinfo = new HandlinesInfo();
	private HandlinesAdapter handlinesadapter = null;
	/**
	 * First visible list position, saved in onPause and before each rebuild and handed to
	 * setSelectionFromTop.
	 */
	private int firstpos = 1;
	private RelativeLayout handlinesview;
	private ImageView home_img_big;
	private TextView home_img_big_text;
	private String fid = ""; 
	private ProgressDialog pdialog;
	/**
	 * Recomputed after each non-empty load from the first row's reply count.
	 */
	private int totalpage = 3;
	
	private boolean menu_display = false;		// 判断Menu是否打开		
	private RelativeLayout menu_exit;			// 退出	
	private RelativeLayout menu_set;			// 设置
	private RelativeLayout menu_about;			// 关于
	private RelativeLayout menu_refresh;		// 刷新
	public PopupWindow pw = null;				// Menu菜单

	/**
	 * Read from the intent extra "type" (default 0) and passed to every page request.
	 */
	private int type = 0;
	
	/**
	 * Guards addHeaderView so repeated loads do not stack a second copy of the image header.
	 */
	private boolean isAddHeaderView = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		ExitApplication.getInstance().addActivity(this);
		type = getIntent().getIntExtra("type",0);
		listview = findViewById(R.id.basic_listview);
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				if(listview != null){
					currentpage = 1;
					// Page 1 makes onPostExecute replace the list rather than append to the old
					// rows; until then, and after a failed load, the old rows keep their data.
					new HandlinesRequestTask().execute();
				}
			}
		});
		
		// Inflated with no parent; it joins the list only as a header, after the first load that
		// returns rows.
		handlinesview = (RelativeLayout) LayoutInflater.from(Headlines_Activity.this).inflate(R.layout.handlinesview,null);
		home_img_big = handlinesview.findViewById(R.id.home_img_big);
		home_img_big_text = handlinesview.findViewById(R.id.home_img_big_text);

		listview.loadingbtn.setVisibility(View.GONE);
		new HandlinesRequestTask().execute();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0, the last position, and the second-to-last when two footers exist are
				// ignored. Position 1 is the image header, and data rows begin at position 2.
				if((listview.getFooterViewsCount() == 2 && position == listview.getCount()-2) || position == 0 || position == listview.getCount()-1){
					
				}else if(position == 1){
					// A usable tid (non-null, not empty, not "0") opens Posts_Activity. The visit
					// is recorded only on this branch for the header.
					if(handlinesinfo.getHandlinesImg().get(0).getTid() != null && !handlinesinfo.getHandlinesImg().get(0).getTid().equals("") && !handlinesinfo.getHandlinesImg().get(0).getTid().equals("0")){
						Metheds.recordLastViewsPost(Headlines_Activity.this, 
								Metheds.getLastViewsPost(handlinesinfo.getHandlinesImg().get(0).getTid(),
										handlinesinfo.getHandlinesImg().get(0).getTitle(),handlinesinfo.getHandlinesImg().get(0).getAuthor(),
										"0","0",handlinesinfo.getHandlinesImg().get(0).getUrl(),""));
						Intent intent_Posts = new Intent();
						intent_Posts.setClass(Headlines_Activity.this, Posts_Activity.class);
						intent_Posts.putExtra("title", handlinesinfo.getHandlinesImg().get(0).getTitle());
						intent_Posts.putExtra("tid", handlinesinfo.getHandlinesImg().get(0).getTid());
						intent_Posts.putExtra("fid", handlinesinfo.getHandlinesImg().get(0).getFid());
						startActivity(intent_Posts);
					}else{
						if(handlinesinfo.getHandlinesImg().get(0).getUrl() != null && !handlinesinfo.getHandlinesImg().get(0).getUrl().equals("0") && handlinesinfo.getHandlinesImg().get(0).getUrl().contains("http://")){
							Uri uri = Uri.parse(handlinesinfo.getHandlinesImg().get(0).getUrl());  
							Intent intent_Posts = new Intent(Intent.ACTION_VIEW, uri);  
							startActivity(intent_Posts);
						}else{
							Toast.makeText(Headlines_Activity.this, "您无法进入帖子！", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					// Maps list position to data index, e.g. position 5 → handlinesList index 3.
					int i = position-2;
					// Unlike the header, a row's visit is recorded before the tid check, so it is
					// recorded even when the toast follows.
					Metheds.recordLastViewsPost(Headlines_Activity.this, 
							Metheds.getLastViewsPost(handlinesinfo.getHandlinesList().get(i).getTid(),
									handlinesinfo.getHandlinesList().get(i).getTitle(),handlinesinfo.getHandlinesList().get(i).getAuthor(),
									"0","0",handlinesinfo.getHandlinesList().get(i).getUrl(),""));
					if(handlinesinfo.getHandlinesList().get(i).getTid() != null && !handlinesinfo.getHandlinesList().get(i).getTid().equals("") && !handlinesinfo.getHandlinesList().get(i).getTid().equals("0")){
						Intent intent_Posts = new Intent();
						intent_Posts.setClass(Headlines_Activity.this, Posts_Activity.class);
						intent_Posts.putExtra("title", handlinesinfo.getHandlinesList().get(i).getTitle());
						intent_Posts.putExtra("tid", handlinesinfo.getHandlinesList().get(i).getTid());
						intent_Posts.putExtra("fid", handlinesinfo.getHandlinesList().get(i).getFid());
						startActivity(intent_Posts);
					}else{
						if(handlinesinfo.getHandlinesList().get(i).getUrl() != null && !handlinesinfo.getHandlinesList().get(i).getUrl().equals("0") && handlinesinfo.getHandlinesList().get(i).getUrl().contains("http://")){
							Uri uri = Uri.parse(handlinesinfo.getHandlinesList().get(i).getUrl());  
							Intent intent_Posts = new Intent(Intent.ACTION_VIEW, uri);  
							startActivity(intent_Posts);
						}else{
							Toast.makeText(Headlines_Activity.this, "您无法进入帖子！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The popup is dismissed and menu_display reset, so the next menu key press builds a fresh
		// popup.
		if(pw != null && pw.isShowing()){
			pw.dismiss();
		}
		menu_display = false;
		firstpos = listview.getFirstVisiblePosition();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Needs a non-null adapter, so the first resume after onCreate skips this and the task's
		// onPostExecute fills the list instead.
		if(handlinesinfo != null && handlinesinfo.getHandlinesList().size() != 0 && handlinesadapter != null){
			handlinesadapter = new HandlinesAdapter(Headlines_Activity.this,handlinesinfo.getHandlinesList());
			if(handlinesinfo.getHandlinesImg() != null && handlinesinfo.getHandlinesImg().size()!= 0 && handlinesinfo.getHandlinesImg().get(0).getImg() != null && !handlinesinfo.getHandlinesImg().get(0).getImg().equals("")){
				home_img_big.setTag(handlinesinfo.getHandlinesImg().get(0).getImg());
				home_img_big_text.setText("   "+handlinesinfo.getHandlinesImg().get(0).getTitle());
				// Images load unless the no-WIFI mode is on while the line type is not "WIFI".
				if(!Config.noWIFI_image_show_mode ||(Config.noWIFI_image_show_mode && Config.linetype.equals("WIFI"))){
					// Height keeps a 480:255 ratio to screen width, e.g. width 720 → 720*255/480 =
					// 382 after integer division.
					imageDispose.loadDrawable(handlinesinfo.getHandlinesImg().get(0).getImg(), home_img_big, R.drawable.defalut_img_big, GlobalSource.screenWidth, GlobalSource.screenWidth*255/480);
				}
			}
			listview.setAdapter(handlinesadapter);
			listview.setSelectionFromTop(firstpos, 0);
			listview.loadingbtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same reset-to-page-1 reload as the pull listener; the menu's refresh item calls this one.
	 */
	public void onRefresh(){
		if(listview != null){
			currentpage = 1;
			new HandlinesRequestTask().execute();
		}
	}
	
	private void loadingData() {
		new HandlinesRequestTask().execute();
	}
	
	// 按下Menu键时显示底部菜单，按下返回键时提示是否关闭程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;	
		// Returning true consumes the key. Any key other than menu and back returns false, which
		// reports it as not handled.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(!menu_display){
				LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				View view = inflater.inflate(R.layout.menu, null);  
				pw = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// Anchors at a view reached through two getParent() calls, so this needs the
				// activity to be nested in host activities.
				pw.showAtLocation((View) Headlines_Activity.this.getParent().getParent().findViewById(R.id.main_radio), Gravity.BOTTOM, 0, 0);
				/**
				 * 刷新的点击事件
				 */
				menu_refresh = view.findViewById(R.id.menu_refresh);
				menu_refresh.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						onRefresh();
					}
				});			
				/**
				 * 设置的点击事件
				 */
				menu_set = view.findViewById(R.id.menu_set);
				menu_set.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;	
						Intent intent = new Intent();
						intent.setClass(Headlines_Activity.this,More_SystemSet_Activity.class);						
						startActivity(intent);							
					}
				});
				/**
				 * 关于的点击事件
				 */
				menu_about = view.findViewById(R.id.menu_about);
				menu_about.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;	
						Intent intent = new Intent();
						intent.setClass(Headlines_Activity.this,More_AboutAS_Activity.class);						
						startActivity(intent);							
					}
				});
				/**
				 * 退出的点击事件
				 */
				menu_exit = view.findViewById(R.id.menu_exit);
				menu_exit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;	
						// The dialog uses the parent activity as its context, matching the
						// progress dialog in onPreExecute.
						new AlertDialog.Builder(getParent())
						.setTitle("提示信息")
						.setMessage("是否关闭程序？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
						@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears the stored user id, name and hash before closing all
								// registered activities.
								Config.uid = 0;
								Config.userName = "";
								Config.userHash = "";
								ExitApplication.getInstance().exit();
							}
						}).setNegativeButton("关闭", null).show();
					}
				});
				
				menu_display = true;
				result = true;
			}else{
				pw.dismiss();
				menu_display = false;
				result = true;
			}			
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			if(menu_display){
				pw.dismiss();
				menu_display = false;
				result = true;
			}else{
				// Back never leaves this activity directly; it is consumed here, and only "确定"
				// exits.
				new AlertDialog.Builder(getParent())
				.setTitle("提示信息")
				.setMessage("是否关闭程序？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
					public void onClick(DialogInterface dialog, int which) {
						Config.uid = 0;
						Config.userName = "";
						Config.userHash = "";
						ExitApplication.getInstance().exit();
					}
				}).setNegativeButton("关闭", null).show();
				result = true;
			}
		}
		return result;
	}
	
	class HandlinesRequestTask extends AsyncTask<Void,Void,HandlinesInfo>{
		@Override
		protected void onPostExecute(HandlinesInfo result) {
			// The dialog is cancelled and the pull state reset before the branches, so this runs
			// on failure as well.
			pdialog.cancel();
			listview.setFid("Handlines");
			listview.onRefreshComplete();
			// A null result picks its message from Config.online: offline shows a dialog that
			// opens wireless settings, online shows a timeout toast.
			if(!Config.online && result == null){
				new AlertDialog.Builder(Headlines_Activity.this)
				.setTitle("提示信息")
				.setMessage("网络未连接")
				.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener() {
				@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("关闭", null).show();
			}else if(Config.online && result == null){
				Toast.makeText(Headlines_Activity.this, "网络连接超时！", Toast.LENGTH_SHORT).show();
			}else{
				// A non-null result with no rows changes nothing and only toasts.
				if(result.getHandlinesList().size() != 0){
					firstpos = listview.getFirstVisiblePosition();
					// A further page is appended to a non-empty existing list. Page 1, the first
					// load or a refresh, replaces it, and the image header then comes from that
					// new result.
					if(currentpage != 1 && handlinesinfo != null && handlinesinfo.getHandlinesList().size() != 0){
						for(int i=0 ; i<result.getHandlinesList().size() ; i++){
							handlinesinfo.getHandlinesList().add(result.getHandlinesList().get(i));
						}
					}else{
						handlinesinfo = result;
					}
					
					handlinesadapter = new HandlinesAdapter(Headlines_Activity.this,handlinesinfo.getHandlinesList());
					
					if(handlinesinfo.getHandlinesImg()!=null&&handlinesinfo.getHandlinesImg().size()!= 0 && handlinesinfo.getHandlinesImg().get(0).getImg() != null && !handlinesinfo.getHandlinesImg().get(0).getImg().equals("")){
						home_img_big.setTag(handlinesinfo.getHandlinesImg().get(0).getImg());
						home_img_big_text.setText("   "+handlinesinfo.getHandlinesImg().get(0).getTitle());
						if(!Config.noWIFI_image_show_mode ||(Config.noWIFI_image_show_mode && Config.linetype.equals("WIFI"))){
							imageDispose.loadDrawable(handlinesinfo.getHandlinesImg().get(0).getImg(), home_img_big, R.drawable.defalut_img_big, GlobalSource.screenWidth, GlobalSource.screenWidth*255/480);
						}
					}
											
					// On the first successful load the header is added before setAdapter, which
					// older ListView versions require.
					if(!isAddHeaderView){
						listview.addHeaderView(handlinesview);
						isAddHeaderView = true;
					}
					listview.setAdapter(handlinesadapter);
					handlinesadapter.notifyDataSetChanged();
					listview.setSelectionFromTop(firstpos, 0);
                    // On page 1 this overrides the restored position and jumps to position 1, the
                    // image header.
                    if(currentpage == 1){
                        listview.setSelection(1);
                    }
					listview.setVisibility(View.VISIBLE);
					
					// Ceiling of replies/20, e.g. replies 45 → (45+19)/20 = 3; 0 replies gives 0.
					totalpage = (handlinesinfo.getHandlinesList().get(0).getReplies() + 20 -1 )/20;
					handlinesadapter.notifyDataSetChanged();
					listview.loadingbtn.setVisibility(View.GONE);
				}else{
					Toast.makeText(Headlines_Activity.this, "已经是底页了！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built per task and stored in the shared field, and made non-cancelable, so only
			// onPostExecute's cancel removes it.
			pdialog = new ProgressDialog(Headlines_Activity.this.getParent());
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected HandlinesInfo doInBackground(Void... params) {
			// Page number is sent as a decimal string.
			HandlinesInfo hi = DataDispose.getHandlinesInfo(""+currentpage,type);
			if(hi == null){
				// On a failed load, page numbers above 1 step back one, so the same page can be
				// requested again. Page 1 stays at 1.
				if(currentpage != 1){
					currentpage = currentpage -1;
				}
			}
			return hi;
		}
	}
}
