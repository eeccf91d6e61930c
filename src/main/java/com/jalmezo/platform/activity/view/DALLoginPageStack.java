/*
 * Gives the stack of login page values its own type, fixing the Stack generic in one place.
 */
package com.jalmezo.platform.activity.view;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;

import java.util.Stack;

/** Stack of DALPlatformLoginActivity.PAGE values. */
public class DALLoginPageStack extends Stack<DALPlatformLoginActivity.PAGE> {

	private static final long serialVersionUID = 1L;
}
