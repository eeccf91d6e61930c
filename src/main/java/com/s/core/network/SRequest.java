/*
 * Sends one platform-server request. SHttpUtils fills the package-private fields, then start runs
 * send on a new thread. send encodes params as a UTF-8 form query, puts it in the URL for type 1
 * or in the POST body otherwise, and reads the whole reply. The listener is then called on the
 * main looper. A request that read no reply and has keep set is handed to SRequestCacheManager
 * first.
 */
package com.s.core.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一个平台服务器请求：在后台线程发送，在主线程回调
 */
public class SRequest {
	String url;
	int type;
	Map<String, String> params;
	SRequestListenner listener;
	boolean keep;

	void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send();
			}
		}).start();
	}

	private void send() {
		int code = -1;
		String response = null;
		String error = null;
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(type == 1 ? url + "?" + query : url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (type != 1) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws from getInputStream for a status of 400 or above, so such a
			// reply reaches onFailure with that code and the exception text; a connect failure
			// leaves code at -1.
			code = connection.getResponseCode();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			response = body.toString("UTF-8");
		} catch (Exception e) {
			error = e.toString();
		}
		// Success means only that a body was read, whatever it contains; only requests that got no
		// body are kept for a later startAll.
		if (response == null && keep)
			SRequestCacheManager.getInstance().add(this);
		final int _code = code;
		final String _response = response;
		final String _error = error;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (_response != null)
						listener.onSuccess(_response);
					else
						listener.onFailure(_code, _error);
				}
			});
		}
	}
}
