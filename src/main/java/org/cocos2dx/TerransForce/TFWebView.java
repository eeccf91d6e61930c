package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Holds the game activity and the frame layout that in-game web pages are shown in, from the game's
 * start until its activity is destroyed.
 */
public class TFWebView {
    private static Activity mActivity;
    private static FrameLayout mLayout;

    public static void setActivity(Activity activity, FrameLayout layout) {
        mActivity = activity;
        mLayout = layout;
    }

    public static void onDestroy() {
        mActivity = null;
        mLayout = null;
    }
}
