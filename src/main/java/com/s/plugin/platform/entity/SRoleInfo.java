/*
 * Turns the game's setRoleInfo map into typed role fields, with the numbers parsed by
 * SUtils.parseInt.
 */
package com.s.plugin.platform.entity;

import com.s.core.common.SMap;
import com.s.core.common.SUtils;

import java.util.Map;

/**
 * 角色信息，来自游戏的 setRoleInfo
 */
public class SRoleInfo {
	public String roleId;
	public String roleName;
	public int roleLevel;
	public int roleVipLevel;
	public String zoneId;
	public String zoneName;
	public int balance;
	public boolean isNewRole;

	public SRoleInfo(Map<String, String> role) {
		Map<String, String> map = new SMap<String, String>(role).getMap();
		this.roleId = map.get("roleId");
		this.roleName = map.get("roleName");
		this.roleLevel = SUtils.parseInt(map.get("roleLevel"));
		this.roleVipLevel = SUtils.parseInt(map.get("roleVipLevel"));
		this.zoneId = map.get("zoneId");
		this.zoneName = map.get("zoneName");
		this.balance = SUtils.parseInt(map.get("balance"));
		// Only the exact text "1" sets isNewRole; "0", "2" and a missing key all give false, so
		// range checks on this key must read the raw map.
		this.isNewRole = "1".equals(map.get("isNewRole"));
	}
}
