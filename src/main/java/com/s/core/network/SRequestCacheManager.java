package com.s.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求失败缓存：a failed request sent with the keep flag is saved on the device and sent again
 * by startAll (its listener is not kept).
 */
public class SRequestCacheManager {
	private static final String KEY = "requests";
	private static SRequestCacheManager instance;
	private SharedPreferences preferences;

	public static synchronized SRequestCacheManager getInstance() {
		if (instance == null)
			instance = new SRequestCacheManager();
		return instance;
	}

	public synchronized void init(Context context) {
		preferences = context.getSharedPreferences("s_request_cache", Context.MODE_PRIVATE);
	}

	synchronized void add(SRequest request) {
		// Nothing is kept before init.
		if (preferences == null)
			return;
		try {
			JSONArray requests = new JSONArray(preferences.getString(KEY, "[]"));
			requests.put(new JSONObject().put("url", request.url).put("type", request.type)
					.put("params", new JSONObject(request.params)));
			preferences.edit().putString(KEY, requests.toString()).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends every kept request again. Each is dropped from the cache, and kept again if it fails
	 * once more.
	 */
	public synchronized void startAll() {
		try {
			JSONArray requests = new JSONArray(preferences.getString(KEY, "[]"));
			preferences.edit().remove(KEY).apply();
			for (int i = 0; i < requests.length(); i++) {
				JSONObject json = requests.getJSONObject(i);
				SRequest request = new SRequest();
				request.url = json.getString("url");
				request.type = json.getInt("type");
				request.params = new HashMap<String, String>();
				JSONObject params = json.getJSONObject("params");
				for (Iterator<String> keys = params.keys(); keys.hasNext();) {
					String key = keys.next();
					request.params.put(key, params.getString(key));
				}
				request.keep = true;
				request.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
