package com.melreno.quote.util;

import android.util.Log;

/**
 * 统一 TAG 的日志工具
 */
public class LogUtil {

	public static final String TAG = "melreno";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
