/*
 * Builds platform errors with fixed codes: 1 for init and 3 for pay, each carrying the given
 * message, and 2 for login with a fixed message.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;

/**
 * 平台错误
 */
public class SErrorPlatform {
	public static SError getInitFailure(String message) {
		return new SError(1, message);
	}

	public static SError getLoginFailure() {
		return new SError(2, "login failed");
	}

	public static SError getPayError(String message) {
		return new SError(3, message);
	}
}
