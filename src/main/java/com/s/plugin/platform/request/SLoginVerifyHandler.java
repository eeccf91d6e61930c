package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.entity.SError;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SLoginVerify;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录验证：把渠道登录结果交给平台服务器验证。A reply with errno 0 gives the verified user;
 * any other errno (30000: log in again) or a failed request is a failure with that code.
 */
public class SLoginVerifyHandler {
	public SLoginVerifyHandler(Activity activity, Map<String, String> loginResult, final SLoginVerifyListener listener) {
		SHttpUtils.requestWithPath(activity, 2, "login/verify", loginResult, new SRequestListenner() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					int errno = json.optInt("errno", -1);
					if (errno == 0)
						listener.onLoginVerifySuccess(new SLoginVerify(json.getJSONObject("data")));
					else
						listener.onLoginVerifyFailure(new SError(errno, json.optString("errmsg")));
				} catch (Exception e) {
					listener.onLoginVerifyFailure(new SError(-1, e.toString()));
				}
			}

			@Override
			public void onFailure(int code, String error) {
				listener.onLoginVerifyFailure(new SError(code, error));
			}
		}, false);
	}
}
