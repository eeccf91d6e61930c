// Stand-in for the Cocos2d-x engine's helper: it logs what the Java side hands the engine.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    public static void CheckVersion(Context context) {
        Log.d(TAG, "CheckVersion " + context.getPackageName());
    }

    public static void setGooGleObbState(String state) {
        Log.d(TAG, "setGooGleObbState " + state);
    }

    public static void resetGoogleObbFile() {
        Log.d(TAG, "resetGoogleObbFile");
    }
}
