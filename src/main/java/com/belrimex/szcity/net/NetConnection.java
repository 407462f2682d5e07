/*
 * Checks the active network through ConnectivityManager. The result goes into the shared
 * Config.online and Config.linetype fields as well as being returned, so other code can read
 * Config later without asking again.
 */
package com.belrimex.szcity.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.main.ExitApplication;

/**
 * 检查网络连接，并记录到 Config.online（是否联网）和 Config.linetype（"WIFI"、"MOBILE"，无网络时为 ""）
 */
public class NetConnection {

	public static boolean isNetworkAvailable() {
		// Uses the application instance as the Context, for callers that have none at hand.
		return isNetworkAvailable(ExitApplication.getInstance());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline, and both
		// leave linetype empty.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		Config.online = info != null && info.isConnected();
		// Callers only tell Wi-Fi from the rest (pictures off Wi-Fi), so every other type counts as
		// MOBILE.
		Config.linetype = !Config.online ? ""
				: info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		return Config.online;
	}
}
