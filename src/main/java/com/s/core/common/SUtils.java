/*
 * Static helpers for toasts, opening a URL with ACTION_VIEW, and lenient number parsing.
 */
package com.s.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 工具方法
 */
public class SUtils {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void openWebView(Activity activity, String url) {
		// Throws ActivityNotFoundException when no app handles the URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The game passes numbers as strings. A missing or malformed one reads as 0.
	 */
	public static int parseInt(String value) {
		// Goes through float and truncates toward zero, so "3.7" gives 3 and "-2.5" gives -2.
		return (int) parseFloat(value);
	}

	public static float parseFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (NullPointerException | NumberFormatException e) {
			return 0;
		}
	}
}
