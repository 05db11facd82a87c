/*
 * Answers whether a network connection is up right now, judged from the system's active network. A
 * null Context, a missing ConnectivityManager or no active network all give false.
 */
package com.melreno.quote.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class HNNetUtil {

	/**
	 * @return 当前是否有已连接的网络
	 */
	public static boolean checkNet(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
