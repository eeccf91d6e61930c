/*
 * Game-facing singleton that shares a local image through HTFaceBook and reports the outcome to
 * the one listener set with setListener. The result map is built before the share starts and
 * carries the socialId as text. On failure the error message is added to that same map.
 */
package com.heitao.framework.share;

import com.heitao.framework.SpadeSDKListener;
import com.s.facebook.HTFaceBook;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏端分享接口：结果 0（带 socialId）或 1（带 socialId 与 message）
 */
public class SpadeSDKShare {
	private static SpadeSDKShare instance;
	private SpadeSDKListener listener;

	public static synchronized SpadeSDKShare getInstance() {
		if (instance == null)
			instance = new SpadeSDKShare();
		return instance;
	}

	public void setListener(SpadeSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * Shares the picture at data's "imageLocalPath". socialId 105 is Facebook, the one network
	 * here.
	 */
	public void doShare(Map<String, Object> data, int socialId) {
		final Map<String, String> result = new HashMap<String, String>();
		// Concatenation turns the id into text, so 105 becomes "105".
		result.put("socialId", "" + socialId);
		HTFaceBook.getInstance().share((String) data.get("imageLocalPath"), new HTFaceBook.ShareListener() {
			@Override
			public void onShareCompleted() {
				listener.onCallBack(0, result);
			}

			@Override
			public void onShareFailed(String error) {
				result.put("message", error);
				listener.onCallBack(1, result);
			}
		});
	}
}
