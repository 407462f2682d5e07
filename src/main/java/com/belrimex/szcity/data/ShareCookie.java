/*
 * Keeps one process-wide cookie store that HTTP calls can share. setCookie swaps in a new store.
 * Each getHttpContext call builds a fresh context pointing at the store current at that moment, so
 * a context made before a swap keeps the old store.
 */
package com.belrimex.szcity.data;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 保存登录时的 cookie，使发帖、回帖、上传图片和反馈都在登录的会话中进行
 */
public class ShareCookie {
	private static CookieStore cookieStore = new BasicCookieStore();

	public static void setCookie(CookieStore cookie) {
		cookieStore = cookie;
	}

	public static CookieStore getCookie() {
		return cookieStore;
	}

	/**
	 * A new context each call, bound to the kept cookie store.
	 */
	public static HttpContext getHttpContext() {
		HttpContext context = new BasicHttpContext();
		context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
		return context;
	}
}
