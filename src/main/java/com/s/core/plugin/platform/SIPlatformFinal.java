package com.s.core.plugin.platform;

import android.app.Activity;
import android.content.Intent;

import com.s.core.entity.SAppUpdateInfo;

import java.util.Map;

/**
 * 平台插件对框架的接口。SpadeSDK registers the plug-in under this type in SModuleManager; the
 * framework reaches it, and it reports back, through here.
 */
public interface SIPlatformFinal {
	void init(Activity act);

	void doLogin();

	void doAccountSwitch();

	void doExit();

	void doPay(Map<String, String> payInfo);

	void setRoleInfo(Map<String, String> roleInfo);

	void onRoleLevelUpgrade(int roleLevel);

	void onRoleNameUpdate(String roleName);

	void doAntiAddictionQuery();

	/**
	 * The logged-in user's properties, or null before a verified login.
	 */
	Map<String, String> getUser();

	String getPlatformSDKVersion();

	boolean isFunctionSupported(String funcName);

	void callFunction(String funcName);

	/**
	 * Params added to every request to the platform server.
	 */
	Map<String, String> getCustomRequestParams();

	boolean hasPlatformUserCenter();

	void setHoverButtonLocation(int location);

	void onGameUpdate(SAppUpdateInfo appUpdateInfo);

	void onActivateCanceled();

	/**
	 * Hands an event (SBasePlatform.callback lists the codes) to the game's listener.
	 */
	void _callback(int events, Map<String, String> properties);

	void _release();

	void _onPause();

	void _onResume();

	void _onDestroy();

	void _onActivityResult(int requestCode, int resultCode, Intent data);
}
