/*
 * A WebView subclass that only passes the context to the WebView constructor.
 */
package com.belrimex.szcity.myview;

import android.content.Context;
import android.webkit.WebView;

public class MyWebview extends WebView{

	public MyWebview(Context context) {
		super(context);
		
	}
}
