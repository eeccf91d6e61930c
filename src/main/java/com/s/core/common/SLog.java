/*
 * Info, warning and error logging, written always, with no debug switch.
 */
package com.s.core.common;

import android.util.Log;

/**
 * 日志，标签 "SSDK"
 */
public class SLog {
	private static final String TAG = "SSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
