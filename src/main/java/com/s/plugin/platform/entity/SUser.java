/*
 * Reads the verified user from the login reply's data object and returns it as the string map the
 * game receives. optString turns a missing key into an empty string rather than null, and
 * getPropertys always puts all five keys.
 */
package com.s.plugin.platform.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台用户，来自登录验证结果
 */
public class SUser {
	public String userId;
	public String platformUserId;
	public String platformId;
	public String token;
	public String extend;

	public SUser(JSONObject data) {
		this.userId = data.optString("user_id");
		this.platformUserId = data.optString("platform_user_id");
		this.platformId = data.optString("platform_id");
		this.token = data.optString("token");
		this.extend = data.optString("extend");
	}

	public Map<String, String> getPropertys() {
		Map<String, String> propertys = new HashMap<String, String>();
		propertys.put("userId", userId);
		propertys.put("platformUserId", platformUserId);
		propertys.put("platformId", platformId);
		propertys.put("token", token);
		propertys.put("extend", extend);
		return propertys;
	}
}
