package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the application context that push notifications are shown with.
 */
public class CCPushHelper {
    private static Context mContext;

    public static void init(Activity activity) {
        mContext = activity.getApplicationContext();
    }
}
