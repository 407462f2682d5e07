/*
 * Shows one web address inside a tab that runs two activity levels deep, taken from the intent
 * extras "url" and "tab_select". onCreate configures the WebView and sets a client that shows a
 * progress dialog while each page loads. When a page finishes, the client hides or shows the
 * host's bottom buttons and the current tab's top bar, depending on whether the page is still the
 * start address. The menu key toggles a popup with refresh, settings, about and exit entries,
 * tracked through menu_display and pw. The back key steps through web history before offering to
 * close the app.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.net.GlobalSource;

public class BaseWebViewActivity extends Activity {
	/**
	 * Start address from the intent; onPageFinished and the back key compare the current page
	 * against it with an exact string match.
	 */
	private String url = "";
	/**
	 * Names the hosting tab as "1", "2" or "3" to pick which top bar to toggle; onPageFinished
	 * calls equals on it, so the intent must supply this extra.
	 */
	private String tab_select="";
	private WebView webview = null;     
	/**
	 * Created on the first page start and reused for every later load.
	 */
	private ProgressDialog pdialog = null;
	//用来标记是否显示menu菜单 
    private boolean menu_display = false;
    //自定义一个PopupWindow来实现menu菜单弹出效果    
    private PopupWindow pw = null;
    //刷新、设置、关于、退出
    private RelativeLayout menu_refresh,menu_set,menu_about,menu_exit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Inflated with the parent activity's inflater because this activity runs embedded in a
    	// parent; the getParent() calls below assume the same nesting.
    	LayoutInflater factory = LayoutInflater.from(getParent());
        View viewToLoad = factory.inflate(R.layout.activity_base_webview, null);  
        setContentView(viewToLoad);
        
    	url = this.getIntent().getStringExtra("url");
    	tab_select = getIntent().getStringExtra("tab_select");
    	webview = findViewById(R.id.webview);
    	
    	WebSettings webSettings = webview.getSettings();
    	// Disable the ability to save the name and password    
    	webSettings.setSavePassword(false);
    	// Disable ability to save form data    
    	webSettings.setSaveFormData(false);    
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    	webSettings.setBlockNetworkImage(false);
    	webSettings.setSupportZoom (true);//支持缩放
    	webSettings.setBuiltInZoomControls (false);//设置内置的缩放控件
    	webSettings.setPluginsEnabled(true);
    	webSettings.setLoadsImagesAutomatically(true);
    	// Cached copies are used even when stale, and the network is used only when nothing is
    	// cached.
    	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	
    	// Picks the default zoom from screen density: high density zooms far, low density close,
    	// and any other density, such as extra high, keeps MEDIUM.
    	int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (densityDpi) {
        	  case DisplayMetrics.DENSITY_HIGH:
        	   zoomDensity = WebSettings.ZoomDensity.FAR;
        	   break;
        	   
        	  case DisplayMetrics.DENSITY_MEDIUM:
        	   zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        	   break;
        	   
        	  case DisplayMetrics.DENSITY_LOW:
        	   zoomDensity = WebSettings.ZoomDensity.CLOSE;
        	   break;
        }
    	
    	webview.getSettings().setDefaultZoom(zoomDensity);
    	// Favicons are stored in the app-private "icons" directory.
    	WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
    	
    	WebChromeClient  webChromeClient = new WebChromeClient() {
        		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	view.loadUrl(url);
            	return true;
        };
    		// Defers straight to the default progress handling.
    		public void onProgressChanged(WebView view, int newProgress) {
    		   super.onProgressChanged(view, newProgress);
    		}	
    	};
    	
    	WebViewClient webViewClient = new WebViewClient(){
        		@Override
    			public void onPageStarted(WebView view, String url, Bitmap favicon)
    			{
    				if (pdialog == null)    
    				{    
    					// Built on the grandparent activity, the top of the nesting, and not on
    					// this embedded activity.
    					pdialog = new ProgressDialog(BaseWebViewActivity.this.getParent().getParent());    
    					pdialog.setMessage("网页加载中，请耐心等候！");
    					pdialog.setCancelable(false);
    				}    
    				pdialog.show();
    				super.onPageStarted(view, url, favicon);
    				
    				// The WebView stays hidden until onPageFinished shows it again, so a page is
    				// not seen half drawn under the dialog.
    				webview.setVisibility(android.view.View.GONE);
            	}
            	@Override
            	public void onPageFinished(WebView view, String url) {
	            	// Any page other than the exact start address, such as a link followed from
	            	// it, hides the main radio buttons and the tab's top bar so the page gets the
	            	// whole screen. Returning to the start address shows them again. Only tabs "1"
	            	// to "3" have a bar to toggle.
	            	if(!url.equals(BaseWebViewActivity.this.url)){
	            		//隐藏4个主按钮
	            		Main_Activity.main_radiobtn.setVisibility(View.GONE);
	            		//隐藏头部按钮BUTTON
	            		if(tab_select.equals("1")){
            				Activity_Tab1.tab_1_topbar.setVisibility(View.GONE);
            			}
	            		if(tab_select.equals("2")){
            				Activity_Tab2.tab_2_topbar.setVisibility(View.GONE);
            			}
	            		if(tab_select.equals("3")){
            				Activity_Tab3.tab_3_topbar.setVisibility(View.GONE);
            			}
	            	}else{
	            		//显示4个主按钮
	            		Main_Activity.main_radiobtn.setVisibility(View.VISIBLE);
	            		//显示头部按钮BUTTON
	            		if(tab_select.equals("1")){
            				Activity_Tab1.tab_1_topbar.setVisibility(View.VISIBLE);
            			}
	            		if(tab_select.equals("2")){
            				Activity_Tab2.tab_2_topbar.setVisibility(View.VISIBLE);
            			}
	            		if(tab_select.equals("3")){
            				Activity_Tab3.tab_3_topbar.setVisibility(View.VISIBLE);
            			}
	            	}
            		super.onPageFinished(view, url);
            		// onPageStarted runs first for each load and has already created the dialog.
            		pdialog.dismiss();
            		//页面加载完毕后显示
            		webview.setVisibility(android.view.View.VISIBLE);
            	}
        };
        
        webview.setFocusable(true);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.requestFocus();
        webview.requestFocusFromTouch();
        webview.setScrollbarFadingEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
        // The scale is a percentage based on a 320-pixel-wide layout, so such a page fills the
        // screen: a 480-pixel screen gives 480*100/320 = 150, i.e. 150%.
        webview.setInitialScale(GlobalSource.screenWidth*100/320); 
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);
        // Loading starts only after both clients are set, so the first page already gets the
        // dialog and the bar handling.
        webview.loadUrl(url);
    }
    
    /*刷新网页*/
    public void onRefresh(){
		// Guards against calls made before onCreate has found the WebView.
		if (webview != null) {
			webview.reload();// 刷新
		}
	}
    
    @Override
	protected void onPause() {
		// A popup left open would stay over the next screen, so it is closed and the flag reset;
		// the next menu key then builds a new one.
		super.onPause();
		//隐藏PopupWindow
		if (pw != null && pw.isShowing())
			pw.dismiss();
		menu_display = false;
	}

	@Override
	protected void onDestroy() {
		// A page still loading leaves its progress dialog up; it goes with the screen.
		if (pdialog != null)
			pdialog.dismiss();
		super.onDestroy();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // While the popup is closed, the menu key builds a new PopupWindow from R.layout.menu and
        // anchors it at the bottom of main_radio in the grandparent activity. While it is open,
        // the key dismisses it. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_MENU) {  
        	if (!menu_display) {
        		// 获取LayoutInflater实例
        		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		// 把menu这个Layout转换为View
        		View layout = inflater.inflate(R.layout.menu, null);
        		// 实例化popupWindow
        		pw = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        		// 显示popupWindow
        		pw.showAtLocation((View) getParent().getParent().findViewById(R.id.main_radio), Gravity.BOTTOM, 0, 0);
        		//获取"刷新"对应的RelativeLayout按钮对象
        		menu_refresh = layout.findViewById(R.id.menu_refresh);
        		//绑定一个监听器
        		menu_refresh.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				// Each menu action dismisses the popup and clears menu_display so the flag
        				// matches the screen.
        				pw.dismiss();
        				onRefresh();
        				menu_display = false;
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
        				intent.setClass(BaseWebViewActivity.this, More_SystemSet_Activity.class);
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
        				intent.setClass(BaseWebViewActivity.this, More_AboutAS_Activity.class);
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
        				// Confirming clears uid, userName and userHash in Config before
        				// ExitApplication finishes every registered activity; the negative button
        				// only closes the dialog.
        				new AlertDialog.Builder(BaseWebViewActivity.this.getParent()).setTitle("提示信息")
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
        	// Back closes an open menu first and consumes the key.
        	if (menu_display) {
        		pw.dismiss();
        		menu_display = false;
        		return true;
            } else {
            	// Back steps through web history only while away from the start address; on the
            	// start address, or with no history, it asks whether to close the app.
            	if (!(webview.getUrl()).equals(url) && webview.canGoBack()){
            		menu_display = false;
            		webview.goBack(); // goBack()表示返回WebView的上一页面
	        		return true;
            	}else{
            		new AlertDialog.Builder(BaseWebViewActivity.this.getParent()).setTitle("提示信息")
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
        }
        // Keys other than menu and back are reported as unhandled.
        return false;
    }
    
}
