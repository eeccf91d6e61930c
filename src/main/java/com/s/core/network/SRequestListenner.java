package com.s.core.network;

/**
 * 请求结果，在主线程回调
 */
public interface SRequestListenner {
	/**
	 * The server answered; response is its reply as sent, whatever its errno.
	 */
	void onSuccess(String response);

	/**
	 * The server could not be reached or answered with an HTTP error.
	 */
	void onFailure(int code, String error);
}
