/*
 * Base class for platform plug-ins. init stores the Activity that getActivity returns, every
 * game-facing call does nothing by default, and isFunctionSupported answers false. The final
 * underscore methods are the framework's entry points: each forwards to the matching protected
 * hook, except _callback, which passes the event code and map to SpadeSDKPlatform's onCallBack. A
 * subclass overrides the hooks it needs and must supply getPlatformKey and getPlatformSDKVersion.
 */
package com.s.core.plugin.platform;

import android.app.Activity;
import android.content.Intent;

import com.heitao.framework.platform.SpadeSDKPlatform;

import java.util.Map;

/**
 * 平台插件最底层基类：保存 Activity，默认不处理的调用，以及框架用的 _ 方法
 */
public abstract class SBasePluginPlatform {
	/**
	 * Null until init runs, so getActivity returns null before then.
	 */
	private Activity activity;

	public void init(Activity act) {
		this.activity = act;
	}

	protected Activity getActivity() {
		return activity;
	}

	public void doLogin() {
	}

	public void doAccountSwitch() {
	}

	public void doExit() {
	}

	public void doPay(Map<String, String> payInfo) {
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
	}

	public void onRoleLevelUpgrade(int roleLevel) {
	}

	public void onRoleNameUpdate(String roleName) {
	}

	public void setHoverButtonLocation(int location) {
	}

	/**
	 * A plug-in with functions of its own answers for them and reports through event 100.
	 */
	public boolean isFunctionSupported(String funcName) {
		return false;
	}

	public void callFunction(String funcName) {
	}

	public abstract String getPlatformKey();

	public abstract String getPlatformSDKVersion();

	protected void release() {
	}

	protected void onPause() {
	}

	protected void onResume() {
	}

	protected void onDestroy() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	}

	public final void _callback(int events, Map<String, String> properties) {
		SpadeSDKPlatform.getInstance().onCallBack(events, properties);
	}

	public final void _release() {
		release();
	}

	public final void _onPause() {
		onPause();
	}

	public final void _onResume() {
		onResume();
	}

	public final void _onDestroy() {
		onDestroy();
	}

	public final void _onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
}
