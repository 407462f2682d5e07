/*
 * Shows one forum section's post list as numbered pages, read from the section's fid and title in
 * the parent activity's intent. PostsListInfoRequestTask fetches the page held in requestPage. It
 * also refreshes the shared Config favourite flag, and on success installs a new adapter and
 * updates the page label and the next and previous button colours. Pull-to-refresh, the next,
 * previous and jump controls, and the menu's refresh item all set requestPage or clear
 * postsListInfo and then start that task. Dialogs use the parent activity as context, and the menu
 * popup's state is kept in menu_display.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.adapter.PostsListAllAdapter;
import com.belrimex.szcity.data.ColumnInfo;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostsListInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.myview.PullToRefreshListView;
import com.belrimex.szcity.myview.PullToRefreshListView.OnRefreshListener;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

/**
 * 功能    ：帖子列表界面
 */
public class PostslistAll_Activity extends Activity {
	


	/**
	 * List with a pull-to-refresh header; its row positions run one ahead of the indexes in
	 * postsListInfo.common.
	 */
	public PullToRefreshListView LView = null;  

	//page页码
	public int totalPage = 0;//帖子列表总页数
	/**
	 * One-based page number passed to the server on the next load; a failed load can reset it from
	 * postsListInfo.
	 */
	public int requestPage = 1;//请求页码

		
	/**
	 * Last page loaded, or null before the first success and while a refresh runs; null makes the
	 * page buttons do nothing.
	 */
	public PostsListInfo postsListInfo;  //帖子列表信息

	
	public Intent intent_PostsList;

	public ColumnInfo columnInfo;

	public String fid = "";
	public String title = "";

	public PostsListAllAdapter postsListAllAdapter = null;
    public TextView postlist_page_btn = null;
	public EditText pagEditText = null;
	
	private RelativeLayout menu_exit;      //退出
	private RelativeLayout menu_set;       //设置
	private RelativeLayout menu_refresh;   //刷新
	private RelativeLayout menu_about;	   //关于
	
	/**
	 * True while the menu popup pw is on screen; the menu and back keys read it to decide whether
	 * to dismiss pw or act.
	 */
	private boolean menu_display = false;
	private PopupWindow pw = null; 
	
	private TextView posts_butpgup_btn;
	private TextView posts_butpgdown_btn;
	private TextView posts_page_btn;

	/**
	 * Shared by both tasks: each onPreExecute creates and shows a new dialog, and the matching
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog pdialog;
	/**
	 * First visible row, saved in onStop and restored by setResumeView when the activity comes
	 * back.
	 */
	private int firstpos = 1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postslist_activity);
		

		ExitApplication.getInstance().addActivity(this);
			
		// The extras come from the parent activity's intent, so this activity must run embedded in
		// a parent whose intent carries "title" and "fid".
		Bundle b = this.getParent()
				.getIntent().getExtras();		
		title = b.getString("title");		
		fid = b.getString("fid");
	
		postsListInfo = null;
				
		LView = findViewById(R.id.postslist_listview);
		// A pull resets to page 1 and clears postsListInfo, so if this load fails doInBackground
		// has no loaded page to restore requestPage from, and it stays 1.
		LView.setOnRefreshListener(new OnRefreshListener() {
	           @Override
	           public void onRefresh() {	               	 
	               	requestPage  = 1;
	                postsListInfo = null;
				new PostsListInfoRequestTask().execute();	
	           }
	    });
			
		LView.loadingbtn.setVisibility(View.GONE);
		
		
		//列表绑定监听器，点击列表，进入相应的帖子内容
		LView.setOnItemClickListener(new OnItemClickListener() {	
		
			// Position 0 and the last row are skipped. Because && binds before ||, the
			// second-to-last row is skipped only when there are two footers. For example, with 22
			// rows and two footers, positions 0, 20 and 21 are ignored.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				/**
				 * 如果是头部或尾部跳过
				 */
				if(position==0
						||position==LView.getCount()-1
						||LView.getFooterViewsCount()==2
						&&position==LView.getCount()-2){
					
					return;
				} else{			
					// Removes the header offset; for example, list position 5 reads
					// postsListInfo.common entry 4.
					position = position-1;
				}
								
				intent_PostsList = new Intent();	
				String _tid =postsListInfo.common.get(position)
						.getPostBasic()
						.getTid();
				// A null tid or "0" cannot be opened and only shows a toast.
				if(_tid!=null&&!_tid.equals("0")){
					// The post's id, title, author, counts, url and date are recorded as the last
					// viewed post before Posts_Activity is started.
					Metheds.recordLastViewsPost(
							PostslistAll_Activity.this, 
							Metheds.getLastViewsPost(
									postsListInfo.common.get(position)
									.getPostBasic()
									.getTid(), 
									postsListInfo.common.get(position)
									.getPostBasic()
									.getTitle(), 
									postsListInfo.common.get(position)
									.getPostBasic()
									.getAuthor(), 
									String.valueOf(postsListInfo.common.get(position)
											.getPostBasic()
											.getArticle()), 
									String.valueOf(postsListInfo.common.get(position)
											.getPostBasic()
											.getTopic()), 
									postsListInfo.common.get(position)
									.getPostBasic()
									.getUrl(), 
									postsListInfo.common.get(position)
									.getPostBasic()
									.getDate()));	
	
					intent_PostsList.setClass(PostslistAll_Activity.this,
							Posts_Activity.class);
		
					intent_PostsList.putExtra("title",title);
					intent_PostsList.putExtra("fid",fid);		
					intent_PostsList.putExtra("tid",_tid);//传递帖子id		
					
					startActivity(intent_PostsList);
				}else{
					Toast.makeText(PostslistAll_Activity.this,
							"您无法进入帖子！",
							Toast.LENGTH_SHORT).show();
				}
			}  
		});
				
		posts_butpgup_btn =findViewById(R.id.posts_butpgup_btn);
		posts_butpgdown_btn =findViewById(R.id.posts_butpgdown_btn);
		posts_page_btn =findViewById(R.id.posts_page_btn);
		posts_butpgdown_btn.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {		
				// The last page number is the topic count rounded up by perPage. For example, 45
				// topics at 20 per page gives (45+19)/20 = 3, so next works from pages 1 and 2.
				if(postsListInfo!=null
						&&postsListInfo.getCurPage()<(postsListInfo.getTopic()+postsListInfo.getPerPage()-1)/postsListInfo.getPerPage()){
					posts_butpgdown_btn.setTextColor(
							getResources().getColor(R.color.white));
					// requestPage is changed before the load. If the load fails, doInBackground
					// puts back the page that is showing.
					requestPage++;				
					loadingData();	
				}else{
					posts_butpgdown_btn.setTextColor(
							getResources().getColor(R.color.page_gray));
				}
				
			}
		});
		posts_butpgup_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Previous works only above page 1. A failed load restores requestPage from
				// postsListInfo in doInBackground.
				if(postsListInfo!=null
						&&postsListInfo.getCurPage()>1){
					posts_butpgup_btn.setTextColor(
							getResources().getColor(R.color.white));
					requestPage--;
					loadingData();	
				}else{
					posts_butpgup_btn.setTextColor(
							getResources().getColor(R.color.page_gray));
				}		
			
			}
		});
		
		posts_page_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The jump dialog opens only after a successful load, and only when the page count
				// is not 1.
				if(postsListInfo!=null&&totalPage!=1){
					pagEditText= new EditText(
							PostslistAll_Activity.this);
					// Digits only, so a negative number cannot be typed. An empty field or a
					// number too large for int makes parseInt throw, which the catch below reports
					// as a request for a numeric page.
					pagEditText.setKeyListener(
							new DigitsKeyListener());
			
	        		new AlertDialog.Builder(PostslistAll_Activity.this.getParent())
			                .setTitle("请输入页码")  
			                .setView(pagEditText)
			                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                        try{
			                        	int pag = Integer.parseInt(pagEditText.getText().toString());
			                        	if(pag>0&&pag<=totalPage){
			                        		requestPage  = pag;
			                        		loadingData();
			                        	}else{
			                        		Toast.makeText(PostslistAll_Activity.this, 
			                            			"请输入合法的页码", 
			                            			Toast.LENGTH_SHORT).show();
			                        	}		            				
			                        }catch(Exception e){
			                        	Toast.makeText(PostslistAll_Activity.this, 
			                        			"请输入数字页码", 
			                        			Toast.LENGTH_SHORT).show();
			                        }	                     
			                    }  
			                })
			                .setNegativeButton("取消", null).show();	
				}				
			}
		});
		
		//进入即运行
		new PostsListInfoRequestTask().execute();	
}


	@Override
	protected void onStop() {
		super.onStop();
				
		// Saved here because setResumeView rebuilds the adapter and scrolls back to this row.
		firstpos = LView.getFirstVisiblePosition();


	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		setResumeView();
			
	}
	
	private void setResumeView(){
		// Does nothing until the first successful load has created an adapter; after that it
		// rebuilds the adapter from the same postsListInfo without a network request.
		if(postsListInfo!=null&&postsListAllAdapter!=null){
			postsListAllAdapter = new PostsListAllAdapter(
					PostslistAll_Activity.this,
					postsListInfo);
			LView.setAdapter(
					postsListAllAdapter);
			
			LView.setSelectionFromTop(firstpos, 0);
		}

	}
	private void loadingData(){
		
			new PostsListInfoRequestTask().execute();
		
	}
	

	/**
	 * Only the menu and back keys are handled. Other keys return false without reaching
	 * super.onKeyDown.
	 */
	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
     
        switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:
	        	// The first menu press builds and shows the popup and wires its four items; a
	        	// second press dismisses it.
	        	if(menu_display == false){
	   
	        		LayoutInflater inflater = 
	        				(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	        		View layout = 
	        				inflater.inflate(R.layout.menu, 
	        				null);
	        		
	        		pw = new PopupWindow(layout, 
	        					ViewGroup.LayoutParams.FILL_PARENT,
	        					ViewGroup.LayoutParams.WRAP_CONTENT);	     
	        	
					pw.showAtLocation((View) findViewById(R.id.postslist_bottom), 
							Gravity.BOTTOM, 0, 0);
					
					// Refresh clears postsListInfo but keeps requestPage, so the page that was
					// last requested is reloaded.
					menu_refresh =layout.findViewById(R.id.menu_refresh);	
					menu_refresh.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {					
							pw.dismiss();
							menu_display = false;     
							postsListInfo = null;
								new PostsListInfoRequestTask().execute();
						}
					});
					
					menu_set =layout.findViewById(R.id.menu_set);	
					menu_set.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {					
							pw.dismiss();
							menu_display = false;     
		
							Intent intent = new Intent();
							intent.setClass(PostslistAll_Activity.this,
									More_SystemSet_Activity.class); 
						
						    startActivity(intent);  			
						}
					});
					
		
					menu_about =layout.findViewById(R.id.menu_about);	
					menu_about.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {					
							pw.dismiss();
							menu_display = false;
														
							Intent intent = new Intent();
							intent.setClass(PostslistAll_Activity.this,
									More_AboutAS_Activity.class); 
						
						    startActivity(intent);     				
						}
					});
					
										
					menu_exit =layout.findViewById(R.id.menu_exit);	
					menu_exit.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {					
							pw.dismiss();
							menu_display = false;
							
						new AlertDialog.Builder(PostslistAll_Activity.this.getParent())
					    .setTitle("提示信息")
					    .setMessage("是否关闭程序？")
					    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {  
							
							// Clears the login values in Config before ExitApplication closes the
							// activities registered with it, including this one from onCreate.
							Config.uid = 0;
							Config.userName = "";
							Config.userHash = "";

							ExitApplication.getInstance().exit();
						  
							}
							})
							.setNegativeButton("关闭", null)
							.show();
						}					
					});

					menu_display = true;
					flag = true;
	        	
	            }else{
	            	pw.dismiss();
	            	menu_display = false;
	            	flag = true;

	            }	
	            break;
	        case KeyEvent.KEYCODE_BACK:
	        	// Back closes the popup if it is open; otherwise it finishes this activity.
	        	if(menu_display){
	        		pw.dismiss();
	            	menu_display = false;
	            	flag = true;
	        	}else{
	        		finish();
	        		flag = true;
	        	}
	            break;
        }
        return flag ;
    }
	

	/**
	 * 功能      ：取消收藏、收藏版块
	 */
	class DisposeColumnCollectionRequestTask extends AsyncTask<Void, Void,ColumnInfo>{

		@Override
		protected void onPostExecute(ColumnInfo result) {

			pdialog.dismiss();
			
			if(Config.online==false&&result==null){
				new AlertDialog.Builder(PostslistAll_Activity.this.getParent())
		    	.setTitle("提示信息")
		    	.setMessage("网络未连接")
		    	 .setPositiveButton("设置网络连接", 
					new DialogInterface.OnClickListener() {

        		@Override
        		public void onClick(DialogInterface dialog, int which) {
					
					startActivity(
							new Intent(Settings.ACTION_WIRELESS_SETTINGS));

					}	
        		}).setNegativeButton("关闭", null).show();				
			}else if(Config.online==true&&result==null){
			Toast.makeText(PostslistAll_Activity.this,
					"网络连接超时！",
					Toast.LENGTH_SHORT).show();
			
			}else{
							
				columnInfo = result;
		
				// The result's name holds a numeric status, and the shared favourite flag follows
				// it. Codes 0, 1, 7 and 8 leave the section marked as not a favourite, and 4 and 5
				// mark it as one. Other codes change nothing, and a non-numeric name makes
				// Integer.valueOf throw.
				switch(Integer.valueOf(columnInfo.getName())){
					case 0:
					case 1:
					Toast.makeText(PostslistAll_Activity.this,
							"版块收藏失败！",
							Toast.LENGTH_SHORT).show();
					Config.isShortCutOfColumn = 0;
					break;
					case 4:
					Toast.makeText(PostslistAll_Activity.this,
							"版块已收藏！",
							Toast.LENGTH_SHORT).show();
					Config.isShortCutOfColumn = 1;
					break;
					case 5:
					Toast.makeText(PostslistAll_Activity.this,
							"版块收藏成功！",
							Toast.LENGTH_SHORT).show();
					Config.isShortCutOfColumn = 1;
					break;
					case 7:
					Toast.makeText(PostslistAll_Activity.this,
							"该版块未收藏，无法取消！",
							Toast.LENGTH_SHORT).show();
					Config.isShortCutOfColumn = 0;
					break;
					case 8:
					Toast.makeText(PostslistAll_Activity.this,
							"取消收藏成功！",
							Toast.LENGTH_SHORT).show();
					Config.isShortCutOfColumn = 0;				
					break;									
				  }	
			}
		}
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pdialog = new ProgressDialog(PostslistAll_Activity.this.getParent());
			pdialog.setMessage("请求中，请等候！");
			pdialog.setCancelable(false);
			pdialog.show();
			
		}

		@Override
		protected ColumnInfo doInBackground(Void... param) {	
			
			columnInfo = null;
			// The request flips the current state: flag 0 sends "add" and flag 1 sends "delete".
			// Any other value sends nothing, and the null result is then reported as a network
			// failure.
			if(Config.isShortCutOfColumn == 0){
				columnInfo = DataDispose.disposeColumnCollection(
						String.valueOf(Config.uid), 
						fid,
						"add");

			}else if(Config.isShortCutOfColumn == 1){
				
				columnInfo = DataDispose.disposeColumnCollection(
						String.valueOf(Config.uid), 
						fid,
						"delete");
			}

			return columnInfo;
		}
		
	}
	
	/**
	 * 类名      ：PostsListInfoRequestTask
	 * 功能      ：帖子列表信息加载
	 */
	class PostsListInfoRequestTask extends AsyncTask<Void, Void,PostsListInfo>{

		@Override
		protected void onPostExecute(PostsListInfo result) {
			pdialog.dismiss(); 			
						
			// Runs before the result is checked, so the header's refresh state ends whether the
			// load succeeded or failed.
			LView.setFid("All_"+fid);
			
			LView.onRefreshComplete();

			// A null result means no network if Config.online is false, and a timeout otherwise;
			// either way the previous list and page state stay as they were.
			if(Config.online==false&&result==null){
				new AlertDialog.Builder(PostslistAll_Activity.this.getParent())
		    	.setTitle("提示信息")
		    	.setMessage("网络未连接")
		    	 .setPositiveButton("设置网络连接", 
					new DialogInterface.OnClickListener() {

        		@Override
        		public void onClick(DialogInterface dialog, int which) {
					
					startActivity(
							new Intent(Settings.ACTION_WIRELESS_SETTINGS));

					}	
        		}).setNegativeButton("关闭", null).show();				
			}else if(Config.online==true&&result==null){
			Toast.makeText(PostslistAll_Activity.this,
					"网络连接超时！",
					Toast.LENGTH_SHORT).show();
			
			}else{
				// This local copy is not the field saved in onStop; it keeps the current scroll
				// row across the adapter swap.
				int firstpos =LView.getFirstVisiblePosition();
				
				postsListInfo = result;		

				postsListAllAdapter = new PostsListAllAdapter(
						PostslistAll_Activity.this,
						postsListInfo);
				LView.setAdapter(
						postsListAllAdapter);
				
				LView.setSelectionFromTop(firstpos, 0);
				
				if(requestPage  == 1){
					
					// On page 1, selecting row 1 scrolls past the header row at position 0.
					LView.setSelection(1);
				}
				
				// Ceiling division again: 45 topics at 20 per page gives 3. With no topics this
				// gives 0, so the label below shows "1/1" instead.
				totalPage = (result.getTopic()+result.getPerPage()-1)/result.getPerPage();
				if(postsListInfo.getTopic()==0){
					posts_page_btn.setText(1+"/"+(1));
				}else{
					// For example, page 2 of 45 topics at 20 per page shows "2/3".
					posts_page_btn.setText(postsListInfo.getCurPage()+"/"
							+(postsListInfo.getTopic()+postsListInfo.getPerPage()-1)/postsListInfo.getPerPage());
				}
				
				
				if(requestPage  == 1){
					posts_butpgup_btn.setTextColor(
							getResources().getColor(R.color.page_gray));
				}else{
					posts_butpgup_btn.setTextColor(
							getResources().getColor(R.color.white));
				}
				// Next turns grey only when requestPage equals totalPage. With no topics totalPage
				// is 0, so next stays white, but its click handler still refuses to move past the
				// computed last page.
				if(requestPage  == totalPage ){
					posts_butpgdown_btn.setTextColor(
							getResources().getColor(R.color.page_gray));
				}else{
					posts_butpgdown_btn.setTextColor(
							getResources().getColor(R.color.white));
				}
		
			}
	
		}
	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pdialog = new ProgressDialog(PostslistAll_Activity.this.getParent());
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostsListInfo doInBackground(Void... params) {
			// When logged in, the user's favourite sections are fetched with "view". The flag is
			// reset to 0 and set to 1 if any entry's fid matches this section. A null or empty
			// list leaves the flag as it was.
			if(Config.uid!=0){
				ColumnInfo back = DataDispose.disposeColumnCollection(
						String.valueOf(Config.uid), 
						"", 
						"view");
				if(back!=null&&back.getSubColumInfos().size()!=0){
					Config.isShortCutOfColumn = 0;
					for(int i=0;i<back.getSubColumInfos().size();i++){

						if(back.getSubColumInfos().get(i).getFid().equals(fid)){
							Config.isShortCutOfColumn = 1;
						}	
					}	
				}
			}
			
			PostsListInfo pinfo =DataDispose.
					getAllPostListInfo(fid, String.valueOf(requestPage));
			
			// A failed load returns requestPage to the page that is showing, so it stays the
			// current one for the next and previous buttons and the jump. This runs on the
			// background thread.
			if(pinfo ==null&&requestPage !=1){
				// A failure on any page other than the first also empties the shared GlobalSource
				// post type list.
				GlobalSource.postTypeList.clear();
			}
			if(pinfo ==null&&postsListInfo !=null){
				requestPage = postsListInfo.getCurPage();
			}
			
			return pinfo;
		}	
	}	
	
}
