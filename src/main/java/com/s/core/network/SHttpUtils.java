package com.s.core.network;

import android.content.Context;

import com.s.core.common.SDataCenter;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SIPlatformFinal;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台服务器请求
 */
public class SHttpUtils {
	/**
	 * Sends params, with the plug-in's getCustomRequestParams added, to the platform server's
	 * path.
	 *
	 * @param type 1 GET, otherwise POST
	 * @param keep a failed request is kept by SRequestCacheManager and sent again by startAll
	 */
	public static SRequest requestWithPath(Context context, int type, String path, Map<String, String> params,
			SRequestListenner listener, boolean keep) {
		SRequest request = new SRequest();
		request.url = SDataCenter.getInstance().getApiURL() + path;
		request.type = type;
		request.params = new HashMap<String, String>(params);
		Map<String, String> custom = SModuleManager.getInstance().getModule(SIPlatformFinal.class).getCustomRequestParams();
		if (custom != null)
			request.params.putAll(custom);
		request.listener = listener;
		request.keep = keep;
		request.start();
		return request;
	}
}
