/*
 * Looks up a localized string by key in a fixed table. The column comes from the app info's
 * language: 0 and 1 pick their own column, and any other value, such as 5, falls to index 2.
 */
package com.s.core.language;

import com.s.core.common.SDataCenter;

import java.util.Collections;
import java.util.Map;

/**
 * 多语言文字，按应用信息的 language（0 简体，1 繁体，其他英文）
 */
public class SLanguage {
	private static SLanguage instance;
	private static final Map<String, String[]> STRINGS = Collections.singletonMap("buy",
			new String[] { "购买", "購買", "Buy " });

	public static synchronized SLanguage getInstance() {
		if (instance == null)
			instance = new SLanguage();
		return instance;
	}

	public String getLocalizedString(String key) {
		String[] values = STRINGS.get(key);
		int language = SDataCenter.getInstance().getAppInfo().language;
		return values[language == 0 || language == 1 ? language : 2];
	}
}
