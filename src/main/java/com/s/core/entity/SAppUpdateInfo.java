package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用更新信息（回调 12）。The platform server sends none yet, so it carries nothing.
 */
public class SAppUpdateInfo {
	public Map<String, String> getPropertys() {
		return new HashMap<String, String>();
	}
}
