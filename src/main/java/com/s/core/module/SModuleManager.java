/*
 * Keeps one module per interface type in a process-wide singleton map. Registering a type again
 * replaces the earlier module, and getModule returns null, cast to that type, for a type never
 * registered.
 */
package com.s.core.module;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理：每个接口登记一个实现（SpadeSDK 登记平台插件为 SIPlatformFinal）
 */
public class SModuleManager {
	private static SModuleManager instance;
	private final Map<Class<?>, Object> modules = new HashMap<Class<?>, Object>();

	public static synchronized SModuleManager getInstance() {
		if (instance == null)
			instance = new SModuleManager();
		return instance;
	}

	public synchronized <T> void register(Class<T> type, T module) {
		modules.put(type, module);
	}

	public synchronized <T> T getModule(Class<T> type) {
		return type.cast(modules.get(type));
	}
}
