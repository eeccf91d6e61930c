/*
 * Receives the outcome of login verification: the verified user with its anti-addiction flag, or
 * an SError.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SLoginVerify;

public interface SLoginVerifyListener {
	void onLoginVerifySuccess(SLoginVerify loginVerify);

	void onLoginVerifyFailure(SError err);
}
