/*
 * Thin wrappers over org.json reads: the string and int getters fall back to "" or 0 when a key is
 * missing, while the array and object getters throw JSONException.
 */
package com.jalmezo.platform.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DALJSONHelper {
    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        return json.getJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) throws JSONException {
        return array.getJSONObject(index);
    }
}
