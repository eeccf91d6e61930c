package com.s.plugin.platform;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * 平台 Application：Facebook SDK 在应用启动时初始化（SPlatformWrapper reads its application
 * context for the advertising ID）
 */
public class SPlatformApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
