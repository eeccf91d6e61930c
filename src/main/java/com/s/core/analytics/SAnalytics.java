/*
 * Posts an event under the given label to the platform server's analytics path; the caller's
 * params map is copied, not changed.
 */
package com.s.core.analytics;

import android.app.Activity;

import com.s.core.network.SHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计：把事件发到平台服务器，失败的请求留待重发
 */
public class SAnalytics {
	public static void sendData(Activity activity, String label, Map<String, String> params) {
		Map<String, String> data = new HashMap<String, String>(params);
		data.put("label", label);
		SHttpUtils.requestWithPath(activity, 2, "analytics", data, null, true);
	}
}
