package com.heitao.framework;

import java.util.Map;

/**
 * 游戏端回调：SpadeSDKPlatform 的事件号见 SBasePlatform.callback；SpadeSDKShare 为 0 成功、1 失败
 */
public interface SpadeSDKListener {
	void onCallBack(int type, Map<String, String> map);
}
