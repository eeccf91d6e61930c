/*
 * Copies the game's doPay map into typed fields, parsing the numeric ones through SUtils.parseInt
 * and parseFloat.
 */
package com.s.plugin.platform.entity;

import com.s.core.common.SMap;
import com.s.core.common.SUtils;

import java.util.Map;

/**
 * 支付信息，来自游戏的 doPay
 */
public class SPayInfo {
	public String productId;
	public String productName;
	public String productDesc;
	public float productPrice;
	public int productCount;
	public int productType;
	public String coinName;
	public int coinRate;
	public String extendInfo;
	public String zoneId;

	public SPayInfo(Map<String, String> payInfo) {
		// Every field is read from the map getMap returns, not from payInfo directly, so a key
		// absent there leaves its String field null.
		Map<String, String> map = new SMap<String, String>(payInfo).getMap();
		this.productId = map.get("productId");
		this.productName = map.get("productName");
		this.productDesc = map.get("productDesc");
		this.productPrice = SUtils.parseFloat(map.get("productPrice"));
		this.productCount = SUtils.parseInt(map.get("productCount"));
		this.productType = SUtils.parseInt(map.get("productType"));
		this.coinName = map.get("coinName");
		this.coinRate = SUtils.parseInt(map.get("coinRate"));
		this.extendInfo = map.get("extendInfo");
		this.zoneId = map.get("zoneId");
	}
}
