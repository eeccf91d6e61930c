/*
 * Posts the pay params to pay/order as a POST that is not kept for retry, then parses the reply.
 * errno 0 gives an SPayOrder built from data; every other outcome is reported as a pay error with
 * code 3.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.entity.SError;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 创建订单：平台服务器给出订单号和渠道支付所需的内容
 */
public class SPayOrderHandler {
	public SPayOrderHandler(Activity activity, Map<String, String> payParams, final SCreatePayOrderListener listener) {
		SHttpUtils.requestWithPath(activity, 2, "pay/order", payParams, new SRequestListenner() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A reply without errno counts as -1, so it fails with the server's errmsg,
					// which is empty when absent.
					if (json.optInt("errno", -1) == 0)
						listener.onCreatePayOrderSuccess(new SPayOrder(json.getJSONObject("data")));
					else
						listener.onCreatePayOrderFailure(SErrorPlatform.getPayError(json.optString("errmsg")));
				} catch (Exception e) {
					// Reached when the reply is not JSON, or when data is missing or not an
					// object.
					listener.onCreatePayOrderFailure(SErrorPlatform.getPayError(e.toString()));
				}
			}

			@Override
			public void onFailure(int code, String error) {
				// The HTTP status code is dropped here; only the error text goes into the pay
				// error.
				listener.onCreatePayOrderFailure(SErrorPlatform.getPayError(error));
			}
		}, false);
	}
}
