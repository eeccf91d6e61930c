/*
 * Game-facing singleton that passes login, account switch, exit, pay, role updates, anti-addiction
 * queries and named function calls on to the platform plug-in fetched from SModuleManager. It
 * hands the plug-in's events back to one game listener. Each call looks the plug-in up anew, so
 * every do or set call needs SpadeSDK.init to have registered it first. The listener is a single
 * slot: a second setListener replaces the first.
 */
package com.heitao.framework.platform;

import com.heitao.framework.SpadeSDKListener;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SIPlatformFinal;

import java.util.Map;

/**
 * 游戏端平台接口：调用交给平台插件，插件的事件交给 setListener 设置的监听
 */
public class SpadeSDKPlatform {
	private static SpadeSDKPlatform instance;
	private SpadeSDKListener listener;

	public static synchronized SpadeSDKPlatform getInstance() {
		if (instance == null)
			instance = new SpadeSDKPlatform();
		return instance;
	}

	public void setListener(SpadeSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * The plug-in's events (SIPlatformFinal._callback).
	 */
	public void onCallBack(int events, Map<String, String> properties) {
		// Events that arrive before setListener, or after the listener is set to null, are
		// dropped.
		if (listener != null)
			listener.onCallBack(events, properties);
	}

	private SIPlatformFinal platform() {
		return SModuleManager.getInstance().getModule(SIPlatformFinal.class);
	}

	public void doLogin() {
		platform().doLogin();
	}

	public void doAccountSwitch() {
		platform().doAccountSwitch();
	}

	public void doExit() {
		platform().doExit();
	}

	public void doPay(Map<String, String> payInfo) {
		platform().doPay(payInfo);
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		platform().setRoleInfo(roleInfo);
	}

	public void onRoleLevelUpgrade(int roleLevel) {
		platform().onRoleLevelUpgrade(roleLevel);
	}

	public void onRoleNameUpdate(String roleName) {
		platform().onRoleNameUpdate(roleName);
	}

	public void doAntiAddictionQuery() {
		platform().doAntiAddictionQuery();
	}

	/**
	 * Logged in means only that the plug-in currently holds a user object.
	 */
	public boolean isLogined() {
		return platform().getUser() != null;
	}

	public String getPlatformSDKVersion() {
		return platform().getPlatformSDKVersion();
	}

	public boolean isFunctionSupported(String funcName) {
		return platform().isFunctionSupported(funcName);
	}

	public void callFunction(String funcName) {
		platform().callFunction(funcName);
	}
}
