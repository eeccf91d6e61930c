// Stand-in for the DAL ad-attribution SDK (not had here): each event is only logged under the tag
// "DALAdvertiseManager".
package com.jalmezo.advertise;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class DALAdvertiseManager {
    private static final DALAdvertiseManager instance = new DALAdvertiseManager();

    public static DALAdvertiseManager getInstance() {
        return instance;
    }

    private void log(String event, Object params) {
        Log.d("DALAdvertiseManager", event + " " + params);
    }

    public void onCreate(Context context) {
        log("onCreate", null);
    }

    public void onPause(Context context) {
        log("onPause", null);
    }

    public void onResume(Context context) {
        log("onResume", null);
    }

    public void onRegister(JSONObject config, Map<String, Object> params) {
        log("onRegister", params);
    }

    public void onCreateRole(Map<String, Object> params) {
        log("onCreateRole", params);
    }

    public void onFinishGuide(JSONObject config, Map<String, Object> params) {
        log("onFinishGuide", params);
    }

    public void onPay(JSONObject config, Map<String, Object> params) {
        log("onPay", params);
    }
}
