/*
 * Debug and error logging under one tag, written only while the static mLogEnable flag is true,
 * and it starts false.
 */
package com.jalmezo.platform.common;

import android.util.Log;

public class DALLog {
    private static final String TAG = "DALOverSeasSDK";
    public static boolean mLogEnable = false;

    public static void d(String msg) {
        if (mLogEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (mLogEnable) {
            Log.e(TAG, msg);
        }
    }
}
