/*
 * Holds an error code and message. getPropertys returns both as a string map, with the code
 * written as decimal text, such as {code=2, message=login failed}. toString gives the same pair on
 * one line.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息：错误码与说明
 */
public class SError {
	public int code;
	public String message;

	public SError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * The error as the game receives it in a callback.
	 */
	public Map<String, String> getPropertys() {
		Map<String, String> propertys = new HashMap<String, String>();
		propertys.put("code", "" + code);
		propertys.put("message", message);
		return propertys;
	}

	@Override
	public String toString() {
		return "code=" + code + ", message=" + message;
	}
}
