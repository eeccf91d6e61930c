/*
 * Base activity for the SDK's screens that fixes each screen's orientation when it is created.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;

/** The SDK's screens follow the direction given to DALOverSeasSDK.init. */
public class DALBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only Landscape picks sensor landscape; any other value, null included, gives sensor
        // portrait, which may turn either way up.
        setRequestedOrientation(DALDataCenter.getInstance().mDirection == DALOverSeasSDK.DALPlatformDirection.Landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
