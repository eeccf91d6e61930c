package com.heitao.framework;

import android.app.Activity;

import com.s.core.common.SDataCenter;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.SPlatformWrapper;

import java.util.Map;

/**
 * 游戏端入口：初始化框架与平台插件
 */
public class SpadeSDK {
	private static SpadeSDK instance;
	private SIPlatformFinal platform;

	public static synchronized SpadeSDK getInstance() {
		if (instance == null)
			instance = new SpadeSDK();
		return instance;
	}

	/**
	 * Must come before init: the plug-in reads it when it is created.
	 */
	public void setDebug(boolean debug) {
		SDataCenter.getInstance().setDebug(debug);
	}

	/**
	 * Keeps the app info (name, shortName, direction, marketingArea, language), creates and
	 * registers the plug-in on the first call, and initialises it. The result comes to the
	 * SpadeSDKPlatform listener as event 1 or 2.
	 */
	public void init(Activity activity, Map<String, String> info) {
		SDataCenter.getInstance().init(activity, info);
		if (platform == null) {
			platform = new SPlatformWrapper();
			SModuleManager.getInstance().register(SIPlatformFinal.class, platform);
		}
		platform.init(activity);
	}

	/**
	 * Releases the plug-in; the next init creates a new one.
	 */
	public void release() {
		if (platform != null)
			platform._release();
		platform = null;
	}

	public String getSDKVersion() {
		return "1.0.0";
	}
}
