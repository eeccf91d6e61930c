package com.s.core.entity;

import com.s.core.common.SMap;
import com.s.core.common.SUtils;

import java.util.Map;

/**
 * 应用信息，来自游戏传给 SpadeSDK.init 的 info
 */
public class SAppInfo {
	public String name;
	public String shortName;
	/**
	 * 1 portrait, anything else landscape
	 */
	public int direction;
	/**
	 * 1 Taiwan, 2 Korea (DALDataCenter's area numbers)
	 */
	public int marketingArea;
	/**
	 * DALDataCenter's language numbers: 0 zh-cn, 1 zh-tw, 2 en, ...
	 */
	public int language;

	public SAppInfo(Map<String, String> info) {
		Map<String, String> map = new SMap<String, String>(info).getMap();
		this.name = map.get("name");
		this.shortName = map.get("shortName");
		this.direction = SUtils.parseInt(map.get("direction"));
		this.marketingArea = SUtils.parseInt(map.get("marketingArea"));
		this.language = SUtils.parseInt(map.get("language"));
	}
}
