/*
 * Shows one post page by page in three views: all floors, only the first poster's floors, and a
 * latest-reply view. Every page load goes through PostInfoRequestTask with a mode and a page. Only
 * a successful result replaces postInfo, mode, requestPage and totalPage, so a failed load leaves
 * the previous page and its buttons as they were. Replying hands tid and fid as ints to
 * ReplyPost_Activity.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.adapter.PostAdapter;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.PostInfo;
import com.belrimex.szcity.datadispose.DataDispose;

/**
 * 功能    ：帖子内容界面（默认、只看楼主、最新回复三种查看方式）
 */
public class Posts_Activity extends Activity implements OnClickListener {

	public String title = "";
	public String tid = "";
	public String fid = "";

	/**
	 * Null until the first successful load; the paging buttons and the page dialog check it before
	 * doing anything.
	 */
	public PostInfo postInfo = null;   //当前页的帖子信息
	public int requestPage = 1;        //当前页码
	public int totalPage = 0;          //总页数
	public int mode = 0;               //0 默认，1 只看楼主，2 最新回复
	/**
	 * Empty until the first only-landlord load finds it, then reused for every later load in this
	 * activity.
	 */
	public String landlordUid = "";    //楼主uid

	private ListView listView;
	private TextView[] modeBtns;
	private TextView posts_butpgup_btn, posts_butpgdown_btn, posts_page_btn;
	private EditText pagEditText;
	private ProgressDialog pdialog;
	private PopupWindow pw = null;
	private boolean menu_display = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_activity);
		ExitApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		tid = intent.getStringExtra("tid");
		fid = intent.getStringExtra("fid");
		((TextView) findViewById(R.id.post_title)).setText(title);

		listView = findViewById(R.id.posts_listview);
		modeBtns = new TextView[] { findViewById(R.id.posts_default),
				findViewById(R.id.posts_onlylandlord),
				findViewById(R.id.posts_latestpost) };
		posts_butpgup_btn = findViewById(R.id.posts_butpgup_btn);
		posts_butpgdown_btn = findViewById(R.id.posts_butpgdown_btn);
		posts_page_btn = findViewById(R.id.posts_page_btn);
		for (int id : new int[] { R.id.titleleft_btn, R.id.titleright_btn, R.id.posts_default,
				R.id.posts_onlylandlord, R.id.posts_latestpost, R.id.posts_butpgup,
				R.id.posts_page, R.id.posts_butpgdown }) {
			findViewById(id).setOnClickListener(this);
		}

		// 设置中的"只看楼主"决定进入时的查看方式
		new PostInfoRequestTask().execute(Config.posts_show_mode.equals("只看楼主") ? 1 : 0, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft_btn:
			finish();
			break;
		// fid falls back to the first floor's fid, or to 0 when no page is loaded: an fid extra
		// "abc" with a first floor fid of 12 sends 12, and a tid that does not parse becomes 0.
		case R.id.titleright_btn://回复
			// 来源未给出有效fid时，取帖子楼层中的fid
			int floorFid = postInfo != null && postInfo.getReplyList().size() > 0
					? postInfo.getReplyList().get(0).getFid() : 0;
			Intent intent = new Intent();
			intent.setClass(this, ReplyPost_Activity.class);
			intent.putExtra("tid", toInt(tid, 0));
			intent.putExtra("fid", toInt(fid, floorFid));
			startActivity(intent);
			break;
		case R.id.posts_default:
			// Each mode button always loads page 1 of its view.
			new PostInfoRequestTask().execute(0, 1);
			break;
		case R.id.posts_onlylandlord:
			new PostInfoRequestTask().execute(1, 1);
			break;
		case R.id.posts_latestpost:
			new PostInfoRequestTask().execute(2, 1);
			break;
		case R.id.posts_butpgup:
			// At page 1, or before anything has loaded, no request is made and the button is only
			// greyed.
			if (postInfo != null && requestPage > 1) {
				new PostInfoRequestTask().execute(mode, requestPage - 1);
			} else {
				posts_butpgup_btn.setTextColor(getResources().getColor(R.color.page_gray));
			}
			break;
		case R.id.posts_butpgdown:
			if (postInfo != null && requestPage < totalPage) {
				new PostInfoRequestTask().execute(mode, requestPage + 1);
			} else {
				posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.page_gray));
			}
			break;
		case R.id.posts_page:
			// Skipped for a single-page post. The entry must lie between 1 and totalPage, so 5 of
			// 3 pages shows the invalid-page toast, while an empty entry falls to the catch.
			if (postInfo != null && totalPage != 1) {
				pagEditText = new EditText(this);
				pagEditText.setKeyListener(new DigitsKeyListener());
				new AlertDialog.Builder(this).setTitle("请输入页码").setView(pagEditText)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									int pag = Integer.parseInt(pagEditText.getText().toString());
									if (pag > 0 && pag <= totalPage) {
										new PostInfoRequestTask().execute(mode, pag);
									} else {
										Toast.makeText(Posts_Activity.this, "请输入合法的页码", Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									Toast.makeText(Posts_Activity.this, "请输入数字页码", Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}

	/**
	 * Trims before parsing and returns the fallback for null, blank or non-numeric text.
	 */
	private static int toInt(String s, int other) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return other;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles a popup anchored at the bottom bar; menu_display records
			// whether pw is showing.
			if (!menu_display) {
				View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu, null);
				pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pw.showAtLocation((View) findViewById(R.id.linearLayout_post_bottom), Gravity.BOTTOM, 0, 0);
				OnClickListener menuListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						menu_display = false;
						switch (v.getId()) {
						case R.id.menu_refresh:
							// Refresh reloads the current page in the current view.
							new PostInfoRequestTask().execute(mode, requestPage);
							break;
						case R.id.menu_set:
							startActivity(new Intent(Posts_Activity.this, More_SystemSet_Activity.class));
							break;
						case R.id.menu_about:
							startActivity(new Intent(Posts_Activity.this, More_AboutAS_Activity.class));
							break;
						case R.id.menu_exit:
							new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息").setMessage("是否关闭程序？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Config.uid = 0;
											Config.userName = "";
											Config.userHash = "";
											ExitApplication.getInstance().exit();
										}
									}).setNegativeButton("关闭", null).show();
							break;
						}
					}
				};
				for (int id : new int[] { R.id.menu_refresh, R.id.menu_set, R.id.menu_about, R.id.menu_exit }) {
					layout.findViewById(id).setOnClickListener(menuListener);
				}
				menu_display = true;
			} else {
				pw.dismiss();
				menu_display = false;
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 菜单打开时先关闭菜单，否则关闭帖子
			if (menu_display) {
				pw.dismiss();
				menu_display = false;
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能      ：加载帖子的一页，参数为查看方式和页码；成功后才改变当前方式和页码
	 */
	class PostInfoRequestTask extends AsyncTask<Integer, Void, PostInfo> {
		/**
		 * The requested mode and page, held until onPostExecute decides whether to adopt them.
		 */
		private int newMode, newPage;

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it covers the screen until the result arrives.
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostInfo doInBackground(Integer... params) {
			newMode = params[0];
			newPage = params[1];
			// 只看楼主需要楼主的uid：取第一页首楼作者
			if (newMode == 1 && landlordUid.equals("")) {
				// An unfiltered first page is fetched only to learn the first floor's author; if
				// it fails, the whole request fails.
				PostInfo first = DataDispose.getPostInfo(tid, "1", "", 0);
				if (first == null) {
					return null;
				}
				// With no floors the uid stays empty, and the request below is then sent with an
				// empty uid.
				if (first.getReplyList().size() > 0) {
					landlordUid = String.valueOf(first.getReplyList().get(0).getAuthorid());
				}
			}
			// Mode 1 filters by landlordUid, mode 2 passes 1 as the last argument, and mode 0
			// sends neither.
			return DataDispose.getPostInfo(tid, String.valueOf(newPage),
					newMode == 1 ? landlordUid : "", newMode == 2 ? 1 : 0);
		}

		@Override
		protected void onPostExecute(PostInfo result) {
			pdialog.dismiss();
			// A null result while Config.online is false is reported as no network, with a
			// shortcut to wireless settings; any other null is reported as a timeout.
			if (!Config.online && result == null) {
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息").setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			} else if (result == null) {
				Toast.makeText(Posts_Activity.this, "网络连接超时！", Toast.LENGTH_SHORT).show();
			} else {
				// Only here do postInfo, mode and page change, so a failed jump keeps the old
				// page.
				postInfo = result;
				mode = newMode;
				requestPage = newPage;
				for (int i = 0; i < modeBtns.length; i++) {
					modeBtns[i].setBackgroundResource(i == mode ? R.drawable.tabs_bg_select : R.drawable.tabs_bg_normal);
				}
				listView.setAdapter(new PostAdapter(Posts_Activity.this, postInfo.getReplyList()));
				// replies 不含首楼，楼层数为 replies+1
				int perPage = postInfo.getPerPage() > 0 ? postInfo.getPerPage() : Config.perpage;
				// perPage comes from the server, else from Config.perpage. Floors number
				// replies+1, so (replies+perPage)/perPage rounds up: 25 replies at 10 per page
				// gives 35/10 = 3 pages, 19 gives 2, and 0 gives 1; a replies value that does not
				// parse counts as 0.
				totalPage = Math.max(1, (toInt(postInfo.getReplies(), 0) + perPage) / perPage);
				posts_page_btn.setText(requestPage + "/" + totalPage);
				// The arrows are greyed at the first and last page, while the checks in onClick
				// still guard each tap.
				posts_butpgup_btn.setTextColor(getResources().getColor(requestPage == 1 ? R.color.page_gray : R.color.white));
				posts_butpgdown_btn.setTextColor(getResources().getColor(requestPage >= totalPage ? R.color.page_gray : R.color.white));
			}
		}
	}
}
