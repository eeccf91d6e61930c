// Stand-in for Tencent Bugly crash reporting (not had here): it only logs that it was started.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d("CrashReport", "initCrashReport " + appId);
    }
}
