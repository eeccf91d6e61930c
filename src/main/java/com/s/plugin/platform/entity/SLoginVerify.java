package com.s.plugin.platform.entity;

import org.json.JSONObject;

/**
 * 登录验证结果
 */
public class SLoginVerify {
	public SUser user;
	/**
	 * 1 when the platform server enabled anti-addiction for this user
	 */
	public int antiAddictionEnabledStatus;

	public SLoginVerify(JSONObject data) {
		this.user = new SUser(data);
		this.antiAddictionEnabledStatus = data.optInt("anti_addiction");
	}
}
