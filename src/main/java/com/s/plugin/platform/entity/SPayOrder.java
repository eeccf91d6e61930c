package com.s.plugin.platform.entity;

import org.json.JSONObject;

/**
 * 平台服务器创建的订单
 */
public class SPayOrder {
	public String orderId;
	/**
	 * What the channel SDK needs to pay (for Google: sku, type, amount)
	 */
	public JSONObject jsonSDK;
	public boolean isUseWebPay;
	public String webPayURL;

	public SPayOrder(JSONObject data) {
		this.orderId = data.optString("order_id");
		this.jsonSDK = data.optJSONObject("sdk");
		this.isUseWebPay = 1 == data.optInt("web_pay");
		this.webPayURL = data.optString("web_pay_url");
	}
}
