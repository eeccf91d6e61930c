/*
 * Holds the pages of the phone-binding activity as a last-in, first-out stack; push and pop return
 * the results of the standard java.util.Stack methods.
 */
package com.jalmezo.platform.activity.view;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;

import java.util.Stack;

public class DALPhoneNumBindingPageStack extends Stack<DALPhoneNumBindingActivity.PAGE> {

	private static final long serialVersionUID = 1L;
	
	@Override
	public DALPhoneNumBindingActivity.PAGE push(DALPhoneNumBindingActivity.PAGE item) {
		iterator();
		return super.push(item);
	}

	@Override
	public DALPhoneNumBindingActivity.PAGE pop() {
		return super.pop();
	}
}
