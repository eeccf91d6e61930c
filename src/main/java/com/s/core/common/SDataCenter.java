package com.s.core.common;

import android.app.Activity;
import android.content.Context;

import com.s.core.entity.SAppInfo;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 数据中心：调试开关、应用信息，以及 assets/SResources/config.json 中的平台配置
 * (the platform SDK params and "api_url", the platform server).
 */
public class SDataCenter {
	private static SDataCenter instance;
	private boolean debug;
	private SAppInfo appInfo;
	private JSONObject config;

	public static synchronized SDataCenter getInstance() {
		if (instance == null)
			instance = new SDataCenter();
		return instance;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Keeps the app info the game passes to SpadeSDK.init and reads the config.
	 */
	public void init(Context context, Map<String, String> info) {
		this.appInfo = new SAppInfo(info);
		readConfig(context);
	}

	public SAppInfo getAppInfo() {
		return appInfo;
	}

	public JSONObject getPlatformSDKParams(Activity activity) {
		return readConfig(activity);
	}

	public String getApiURL() {
		return config.optString("api_url");
	}

	/**
	 * The config is read once and the same object is handed out after that.
	 */
	private synchronized JSONObject readConfig(Context context) {
		if (config == null) {
			try (InputStream in = context.getAssets().open("SResources/config.json")) {
				config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			} catch (Exception e) {
				SLog.e("SResources/config.json: " + e);
				config = new JSONObject();
			}
		}
		return config;
	}
}
