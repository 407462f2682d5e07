/*
 * Lists columns as groups with their sub-columns as children in a pull-to-refresh expandable list,
 * shown inside a parent activity. Each load, whether from startup, pull-down, the menu's refresh
 * entry or onRefresh, runs a new ColumnInfoRequestTask. The task fetches the list from DataDispose
 * off the UI thread behind a blocking progress dialog. On success it replaces the shared
 * columnInfos and Config.columnInfo and sets a new adapter. Tapping a child opens
 * PostsList_Activity with that child's title and fid.
 */
package com.belrimex.szcity.main;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrimex.szcity.adapter.ColumnsAdapter;
import com.belrimex.szcity.data.ColumnInfo;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.myview.PullToRefreshExpandableListView;

import java.util.ArrayList;

public class Columns_Activity extends ExpandableListActivity{
	/**
	 * Static, so every instance shares it, and each successful load replaces it whole. Child
	 * clicks index into it by group and child position, which match the adapter because the
	 * adapter is built from this same list.
	 */
	public static ArrayList<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>(1);
	public ColumnsAdapter columnListAdapter;
	public PullToRefreshExpandableListView expandableListView;
	private ProgressDialog pdialog;
	//用来标记是否显示menu菜单 
    private boolean menu_display = false;
    //自定义一个PopupWindow来实现menu菜单弹出效果
    public PopupWindow pw = null;
    //刷新、设置、关于、退出
    private RelativeLayout menu_refresh,menu_set,menu_about,menu_exit;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandablelistview);
		// Registered so that ExitApplication.exit can finish it.
		ExitApplication.getInstance().addActivity(this);
		expandableListView = findViewById(android.R.id.list);
		//注册监听
		expandableListView.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			    new ColumnInfoRequestTask().execute();
			}
		});
		expandableListView.loadingbtn.setVisibility(View.GONE);
		//隐藏缺省的下拉箭头
		expandableListView.setGroupIndicator(null);
		//设置监听器,保证在展开的时候只展开一个分组	
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: expanding group 2 of 4 collapses groups 0, 1 and
				// 3. Groups exist only after a load has set the adapter, so columnListAdapter is
				// set by then.
				for (int i = 0; i < columnListAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);
					}
				}
			}
		});
		// The first load starts as soon as the list is set up.
		new ColumnInfoRequestTask().execute();
		expandableListView.setOnChildClickListener(new EView_Click());
	}

	public class EView_Click implements ExpandableListView.OnChildClickListener {  
		@Override  
		public boolean onChildClick(ExpandableListView parent, View v,  
	                     int groupPosition, int childPosition, long id) {
			Intent intent_column = new Intent();
   	        intent_column.setClass(Columns_Activity.this, PostsList_Activity.class);
   	        Bundle b = new Bundle();
   	        // Title and fid come from the same sub-column, looked up in the static list at the
   	        // clicked positions.
   	        b.putString("title",columnInfos.get(groupPosition).getSubColumInfos().get(childPosition).getName().toString());
   	        b.putString("fid", columnInfos.get(groupPosition).getSubColumInfos().get(childPosition).getFid());
   	        intent_column.putExtras(b);
			startActivity(intent_column);
			return true;
		}  
	} 
	
	@Override
	protected void onPause() {
		// A popup left open would stay over the next screen, so it is closed and the flag reset.
		super.onPause();
		if (pw != null && pw.isShowing())
			pw.dismiss();
		menu_display = false;
	}
	
	/*刷新栏目*/
    public void onRefresh(){
		// Ignored before onCreate has found the list.
		if (expandableListView != null) {
			new ColumnInfoRequestTask().execute();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the popup anchored at the bottom of main_radio in the grandparent
		// activity, rebuilding it from R.layout.menu each time it opens; the key is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!menu_display) {

				// 获取LayoutInflater实例
				LayoutInflater inflater = (LayoutInflater)
				this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 把menu这个Layout转换为View
				View layout = inflater.inflate(R.layout.menu, null);
				// 实例化popupWindow
				pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// 显示popupWindow
				pw.showAtLocation((View) getParent().getParent().findViewById(R.id.main_radio), Gravity.BOTTOM, 0, 0);
				//获取"刷新"对应的RelativeLayout按钮对象
				menu_refresh = layout.findViewById(R.id.menu_refresh);
				//绑定一个监听器
				menu_refresh.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
	                	pw.dismiss();
	                	menu_display = false;
	                	// Refresh here reloads the column list through a new request task.
	                	new ColumnInfoRequestTask().execute();
	                }  
	            });
				//获取"设置"对应的RelativeLayout按钮对象
				menu_set = layout.findViewById(R.id.menu_set);
				//绑定一个监听器
				menu_set.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
	                	pw.dismiss();
	                	menu_display = false;
	                	Intent intent = new Intent();
    	        		intent.setClass(Columns_Activity.this, More_SystemSet_Activity.class);
    	        		startActivity(intent);
	                }  
	            });
                //获取"关于"对应的RelativeLayout按钮对象
				menu_about = layout.findViewById(R.id.menu_about);
				//绑定一个监听器
				menu_about.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
	                	pw.dismiss();
	                	menu_display = false;
	                	Intent intent = new Intent();
    	        		intent.setClass(Columns_Activity.this, More_AboutAS_Activity.class);
    	        		startActivity(intent);
	                }  
	            });
	            //获取"退出"对应的RelativeLayout按钮对象
				menu_exit = layout.findViewById(R.id.menu_exit);
				//绑定一个监听器
				menu_exit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						// Confirming clears the login fields in Config, then ExitApplication
						// finishes every registered activity and ends the process.
						new AlertDialog.Builder(Columns_Activity.this.getParent()).setTitle("提示信息")
						.setMessage("是否关闭程序？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
	    						Config.uid = 0;
	    						Config.userName = "";
	    						Config.userHash = "";
								ExitApplication.getInstance().exit();
							}
						}).setNegativeButton("关闭", null).show();
	                }  
	            });
				//设置模式
				menu_display = true;
			} else {
				// 如果当前已经为显示状态，则隐藏起来
				pw.dismiss();
				menu_display = false;
			}  
                
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu first; otherwise it always asks whether to close the app,
			// because this screen has no history to step back through.
			if(menu_display){
				pw.dismiss();
				menu_display = false;
				return true;
			}else{
				new AlertDialog.Builder(getParent()).setTitle("提示信息")
					.setMessage("是否关闭程序？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Config.uid = 0;
							Config.userName = "";
							Config.userHash = "";
							ExitApplication.getInstance().exit();
						}
					}).setNegativeButton("关闭", null).show();
				return true;
			}
		}
		// Other keys are reported as unhandled.
		return false;
	}
	
	/*
	 * 向服务端发送请求，获取数据
	 */
	private class ColumnInfoRequestTask extends AsyncTask<Void, Void, ArrayList<ColumnInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run makes a new non-cancelable dialog on the parent activity and stores it in
			// pdialog, where onPostExecute dismisses it.
			pdialog = new ProgressDialog(Columns_Activity.this.getParent());
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}
		
		@Override
		protected ArrayList<ColumnInfo> doInBackground(Void... v) {
			// Runs off the UI thread; onPostExecute treats a null result as a failed request.
			return DataDispose.getColumnInfosList();
		}

		@Override
		protected void onPostExecute(ArrayList<ColumnInfo> result) {
		    // The dialog and the pull-down spinner are cleared before the result is checked, so
		    // they also end when the request fails.
		    pdialog.dismiss();
		    expandableListView.setFid("columns");
			expandableListView.onRefreshComplete();
			// There are three outcomes. Offline with no data offers the wireless settings screen.
			// Online with no data shows a timeout toast and keeps the old list. Any non-null
			// result replaces the list, even while Config.online is false.
			if(!Config.online && result==null){
				new AlertDialog.Builder(getParent()).setTitle("提示信息")
				.setMessage("网络未连接").setPositiveButton("设置网络连接", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
					   startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}}).setNegativeButton("关闭", null).show();
			}else if(result==null && Config.online){
				Toast.makeText(Columns_Activity.this, "网络连接超时！", Toast.LENGTH_SHORT).show();
			}else{
				columnInfos=result;
				Config.columnInfo = result;
				// A new adapter is set instead of updating the old one, because columnInfos now
				// points to a different list.
				columnListAdapter = new ColumnsAdapter(Columns_Activity.this ,columnInfos); // 定义适配器，数据源为列表
				expandableListView.setAdapter(columnListAdapter);
				columnListAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
