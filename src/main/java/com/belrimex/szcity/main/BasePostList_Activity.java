/*
 * Shows one forum's posts, identified by the "fid" intent extra, as a paged list with
 * pull-to-refresh and a load-more button, and opens a post when its row is tapped. Each page is
 * fetched by HotPostRequestTask, which reads the shared currentpage counter in the background and,
 * back on the UI thread, either replaces postsListInfo or appends the new posts to it before
 * rebuilding the adapter. Refresh resets the page to 1 and drops the accumulated list. Load-more
 * only advances the page. The menu key toggles a popup with refresh, settings, about and exit
 * entries, and the back key asks before exiting.
 */
package com.belrimex.szcity.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrimex.szcity.adapter.PostsListAllAdapter;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostsListInfo;
import com.belrimex.szcity.data.Type;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.myview.PullToRefreshListView;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

import java.util.ArrayList;

//版块帖子列表基类

//--------------------------------------------------------------------------------------------------

public class BasePostList_Activity extends Activity{
	private PullToRefreshListView listview	= null;
	private ProgressDialog pdialog			= null;
	
	private PostsListInfo postsListInfo					= null;
	private PostsListAllAdapter postsListAllAdapter		= null;
	
	/**
	 * Index of the first visible row, saved in onPause and before each load, and restored with
	 * setSelectionFromTop when the adapter is rebuilt.
	 */
	private int firstpos			= 1;				//listview的记录位置
	/**
	 * Page most recently requested; doInBackground steps it back by one when a page above 1 fails
	 * to load.
	 */
	private int currentpage	= 1;				//当前页
	
	private String fid		= "";						//版块ID
	/**
	 * Starts at 3 and is recomputed from the topic count after every successful load; it decides
	 * whether the load-more button is shown.
	 */
	private int totalPage	= 3;						//总页数
	//----------------Popup菜单相关----------------
	private boolean menu_display	= false;			//PopupWindow显示标记
	/**
	 * Recreated each time the menu key opens the popup; menu_display tells whether it is currently
	 * on screen.
	 */
	public PopupWindow pw 			= null;
	private RelativeLayout menu_refresh,menu_set,menu_about,menu_exit;
	//----------------Popup菜单相关----------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview); 
        ExitApplication.getInstance().addActivity(this);//添加Activity至销毁列表
        fid = getIntent().getStringExtra("fid");
        // Empties the shared type list on entry; sendPost refills it from this forum's own data
        // before opening the editor.
        GlobalSource.postTypeList.clear();
        
        listview = findViewById(R.id.basic_listview);
        //下拉刷新实现
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			public void onRefresh() {
				if(listview!=null){
					// Resetting the page and nulling the list makes onPostExecute replace the data
					// instead of appending to it.
					currentpage = 1;
					postsListInfo = null;
					new HotPostRequestTask().execute();
				}
			}
		});
		//加载更多实现
		listview.loadingbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The counter is advanced before the range check, so from page 2 a click asks for
				// page 3, while from page 3 it goes to 4 and only the toast appears.
				currentpage += 1;
				if(currentpage>=1 && currentpage<=3){
					loadingData();
				}
				else{
					Toast.makeText(BasePostList_Activity.this, "\u5df2\u7ecf\u662f\u5e95\u9875\u4e86\uff01", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//获取列表消息
        new HotPostRequestTask().execute();
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        		// Skips position 0, the last row and, when the list has two footers, the
        		// second-to-last row as well; with 22 rows and two footers, only positions 1 to 19
        		// open a post.
        		if((position!=0)&&(position!=listview.getCount()-1)&&((listview.getFooterViewsCount()!=2)||(position!=listview.getCount()-2))){ 
        			// Moves past the header row, so position 1 maps to the first post in the list.
        			int i = position-1;
        			// Posts with a null tid or a tid of "0" are not opened and show a toast
        			// instead; valid ones are first saved to the viewing history.
        			if(postsListInfo.getCommonPosts().get(i).getPostBasic().getTid()!=null &&
        					!postsListInfo.getCommonPosts().get(i).getPostBasic().getTid().equals("0")){
        				//保存浏览记录
        				Metheds.recordLastViewsPost(
            					BasePostList_Activity.this,
            					Metheds.getLastViewsPost(
            							postsListInfo.getCommonPosts().get(i).getPostBasic().getTid(),
                						postsListInfo.getCommonPosts().get(i).getPostBasic().getTitle(), 
                						postsListInfo.getCommonPosts().get(i).getPostBasic().getAuthor(), 
                						String.valueOf(postsListInfo.getCommonPosts().get(i).getPostBasic().getArticle()), 
                						String.valueOf(postsListInfo.getCommonPosts().get(i).getPostBasic().getTopic()), 
                						postsListInfo.getCommonPosts().get(i).getPostBasic().getUrl(),
                						postsListInfo.getCommonPosts().get(i).getPostBasic().getDate()
                				)
                		);
		        		//跳转到帖子页面
		        		Intent intent_Posts = new Intent();
		                intent_Posts.setClass(BasePostList_Activity.this,Posts_Activity.class);
		                intent_Posts.putExtra("title", postsListInfo.getCommonPosts().get(i).getPostBasic().getTitle());
		                intent_Posts.putExtra("tid", postsListInfo.getCommonPosts().get(i).getPostBasic().getTid());
		                intent_Posts.putExtra("fid", postsListInfo.getCommonPosts().get(i).getPostBasic().getFid());
		                startActivity(intent_Posts);
        			}
        			else{
        				Toast.makeText(BasePostList_Activity.this, "\u60a8\u65e0\u6cd5\u8fdb\u5165\u5e16\u5b50\uff01", Toast.LENGTH_SHORT).show();
        			}
        		}
        	}
        });
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		//取消Popup菜单
		if(pw!=null && pw.isShowing()){
			pw.dismiss();
		}
		menu_display = false;
		//记录位置
		firstpos = listview.getFirstVisiblePosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the adapter only when posts are loaded and an adapter already exists, then
		// restores the scroll position and load-more visibility.
		if(postsListInfo!=null && postsListInfo.getCommonPosts().size()!=0 && postsListAllAdapter!=null){
			postsListAllAdapter = new PostsListAllAdapter(BasePostList_Activity.this, postsListInfo);
	        listview.setAdapter(postsListAllAdapter);
	        listview.setSelectionFromTop(firstpos, 0);
	        
	        if(currentpage==totalPage){
	        	listview.loadingbtn.setVisibility(View.GONE);
	        }
	        else{
	        	listview.loadingbtn.setVisibility(View.VISIBLE);
	        }
		}
	}

	//---------------Popup菜单---------------
	//------刷新------
	public void onRefresh(){
		if(listview!=null){
			currentpage = 1;
			postsListInfo = null;
			new HotPostRequestTask().execute();
		}
	}
	//------刷新------
	
	//------发表新帖------
	public void sendPost(){
		if(postsListInfo!=null){
			// Nothing happens until the post list has loaded.
			// A copy: what clears or refills the shared list leaves this forum's own types alone.
			GlobalSource.postTypeList = new ArrayList<Type>(postsListInfo.getTypeList());
			Intent intent = new Intent();
			intent.setClass(this, SendPost_Activity.class);
			// Value 0 for sendpostType is passed on to SendPost_Activity.
			intent.putExtra("sendpostType", 0);
			startActivity(intent);
		}
	}
	//------发表新帖------
	
	//------加载更多------
	private void loadingData(){
		// Requests whatever currentpage now holds; postsListInfo is kept, so the result is
		// appended to the posts already shown.
		new HotPostRequestTask().execute();
	}
	//------加载更多------
	//---------------Popup菜单---------------
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the popup if it is hidden and dismisses it if it is showing.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			//Popup菜单
			if(!menu_display){
				// get a reference to the already created menu xml
				LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    View menuView = mInflater.inflate(R.layout.menu, null);
			    pw = new PopupWindow(menuView, ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			    // The popup is anchored at the bottom of the main_radio view, looked up in the
			    // parent of this activity's parent activity.
			    pw.showAtLocation((View) getParent().getParent().findViewById(R.id.main_radio), Gravity.BOTTOM, 0, 0);
			    // 刷新
			    menu_refresh = menuView.findViewById(R.id.menu_refresh);
			    menu_refresh.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						onRefresh();
					}
				});
			    //系统设置
			    menu_set = menuView.findViewById(R.id.menu_set);
			    menu_set.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(BasePostList_Activity.this, More_SystemSet_Activity.class);
						startActivity(intent);
					}
				});
			    //关于
			    menu_about = menuView.findViewById(R.id.menu_about);
			    menu_about.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						Intent intent = new Intent();
						intent.setClass(BasePostList_Activity.this, More_AboutAS_Activity.class);
						startActivity(intent);
					}
				});
			    //退出
			    menu_exit = menuView.findViewById(R.id.menu_exit);
			    menu_exit.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						pw.dismiss();
						menu_display = false;
						// The confirmation dialog is built on the parent activity rather than on
						// this one.
						new AlertDialog.Builder(getParent())
		                .setTitle("\u63d0\u793a\u4fe1\u606f")
		                .setMessage("\u662f\u5426\u5173\u95ed\u7a0b\u5e8f\uff1f")
		                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
		                		//清除用户数据
		                		Config.uid = 0;
								Config.userName = "";
								Config.userHash = "";
								ExitApplication.getInstance().exit();
							}
		                })
		                .setNegativeButton("\u5173\u95ed", null)
		                .show();
					}
				});
			    // Set only after all listeners are attached, so the next menu press takes the
			    // dismiss branch.
			    menu_display = true;
			}
			else{
				pw.dismiss();
				menu_display = false;
			}
			
			// Returning true consumes the menu key.
			return true;
	    }
	    else if(keyCode == KeyEvent.KEYCODE_BACK){
	    	// Back first closes an open popup; only when none is showing does it ask whether to
	    	// exit.
	    	if(menu_display){
				pw.dismiss();
				menu_display = false;
	    	}
	    	else{
	    		new AlertDialog.Builder(getParent())
	            .setTitle("\u63d0\u793a\u4fe1\u606f")
	            .setMessage("\u662f\u5426\u5173\u95ed\u7a0b\u5e8f\uff1f")
	            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener(){
	        		public void onClick(DialogInterface dialog, int which) {
	            		//清除用户数据
	            		Config.uid = 0;
	    				Config.userName = "";
	    				Config.userHash = "";
	    				ExitApplication.getInstance().exit();
	        		}
	            })
	            .setNegativeButton("\u5173\u95ed", null)
	            .show();
	    	}  	
	    	
	    	return true;
	    }
		
		// Any other key is left to default handling.
		return false;
	}
	//--------------------------------------------------------------------------------------------------
	//获取帖子列表数据
	private class HotPostRequestTask extends AsyncTask<Void, Void, PostsListInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the user waits until onPostExecute dismisses it.
			pdialog = new ProgressDialog(getParent());
			pdialog.setMessage("\u7f51\u7edc\u6570\u636e\u8bf7\u6c42\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\uff01");
			pdialog.setCancelable(false);
			pdialog.show();
		}
	    @Override
	    protected PostsListInfo doInBackground(Void... params) {
	    	// This local shadows the field, so the background thread never touches the accumulated
	    	// list.
	    	PostsListInfo postsListInfo = DataDispose.getAllPostListInfo(
	    			fid,
	    			String.valueOf(currentpage)
	    	);
	    	// Undoes the load-more increment on failure, so the next attempt asks for the same
	    	// page; page 1 is never rolled back.
	    	if(postsListInfo==null && currentpage!=1){
	    		currentpage =currentpage-1;
	    	}
	    	return postsListInfo;
	    }
		@Override
		protected void onPostExecute(final PostsListInfo result) {
			pdialog.dismiss();
			// Passes the forum id to the list view and ends any pull-to-refresh animation,
			// whatever the outcome.
			listview.setFid(fid);
			listview.onRefreshComplete();
			
			//网络加载错误判断
			if(!Config.online && result==null){
				new AlertDialog.Builder(getParent())
		        .setTitle("\u63d0\u793a\u4fe1\u606f").setMessage("\u7f51\u7edc\u672a\u8fde\u63a5")
		        .setPositiveButton("\u8bbe\u7f6e\u7f51\u7edc\u8fde\u63a5", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		            }
		        }).setNegativeButton("\u5173\u95ed", null).show();
			}
			else if(Config.online && result==null){
				Toast.makeText(BasePostList_Activity.this, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff01", Toast.LENGTH_LONG).show();
			}
				
			//加载帖子
			else{
				// An empty page leaves the list as it is and only shows a toast.
				if(result.getCommonPosts().size()!=0){
					//记录位置
					firstpos = listview.getFirstVisiblePosition();
					
					// Appends to the existing posts when some are loaded, otherwise uses the
					// result as the whole list.
					if(postsListInfo!=null && postsListInfo.getCommonPosts().size()!=0){
						for(int i=0;i<result.getCommonPosts().size();i+=1){
							postsListInfo.getCommonPosts().add(result.getCommonPosts().get(i));
						}
					}
					else{
						postsListInfo = result;
					}
					
			        postsListAllAdapter = new PostsListAllAdapter(BasePostList_Activity.this, postsListInfo);
			        listview.setAdapter(postsListAllAdapter);
			        listview.setSelectionFromTop(firstpos, 0);
			        // On the first page, row 1 is selected, the first row after the one the item
			        // listener skips.
			        if(currentpage==1){
			        	listview.setSelection(1);
			        }
			        
			        // Ceiling division at 20 posts per page, e.g. 45 topics gives (45+19)/20 = 3
			        // pages; 0 topics gives 0, so on page 1 the button stays visible.
			        totalPage = (postsListInfo.getTopic()+20-1)/20;
			        if(currentpage==totalPage){
			        	listview.loadingbtn.setVisibility(View.GONE);
			        }
			        else{
			        	listview.loadingbtn.setVisibility(View.VISIBLE);
			        }
			        
			        postsListAllAdapter.notifyDataSetChanged();
			        listview.setVisibility(View.VISIBLE);
				}
				else{
					Toast.makeText(BasePostList_Activity.this, "\u5df2\u7ecf\u662f\u5e95\u9875\u4e86\uff01", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	//--------------------------------------------------------------------------------------------------
}
