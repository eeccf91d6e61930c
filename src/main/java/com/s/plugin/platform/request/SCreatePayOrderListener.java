/*
 * Receives the outcome of creating a pay order; from SPayOrderHandler this is either the parsed
 * order or a code-3 pay error.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

public interface SCreatePayOrderListener {
	void onCreatePayOrderSuccess(SPayOrder payOrder);

	void onCreatePayOrderFailure(SError err);
}
