/*
 * Forwards the game activity's pause, resume, destroy and activity-result callbacks to the
 * platform plug-in held by SModuleManager under SIPlatformFinal. The plug-in is looked up on every
 * call, so these forwards work only after SpadeSDK.init has registered it.
 */
package com.heitao.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SIPlatformFinal;

/**
 * 游戏 Activity 的生命周期交给平台插件
 */
public class SPluginWrapper {
	/**
	 * Looked up per call, not cached in a field.
	 */
	private static SIPlatformFinal platform() {
		return SModuleManager.getInstance().getModule(SIPlatformFinal.class);
	}

	public static void onPause() {
		platform()._onPause();
	}

	public static void onResume() {
		platform()._onResume();
	}

	public static void onDestroy() {
		platform()._onDestroy();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		platform()._onActivityResult(requestCode, resultCode, data);
	}

	// The plug-in takes no part in the calls below.

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onRestart() {
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	public static void onBackPressed() {
	}
}
