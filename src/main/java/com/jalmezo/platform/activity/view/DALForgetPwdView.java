/*
 * Shows the forgot-password page inside a shared base layout. createView inflates that base only
 * once; initFliper then builds a new ViewFlipper in the base's container and loads the single
 * forget page into it. The flipper subclass sets slide-left animations before moving forward and
 * slide-right ones before moving back. The forget page is inflated once and reused, but its text
 * and click listeners are set again each time it is built.
 */
package com.jalmezo.platform.activity.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

/**
 * Forgot-password screen. It shows text built from the stored contact info, and both of its
 * buttons post LOGIN_BACK_FROM_FORGET_PWD to the activity handler.
 */
@SuppressLint("InflateParams")
public class DALForgetPwdView {

	private View baseView;
	private LinearLayout container;
	private DALPlatformLoginActivity context;

	/**
	 * Replaced by a new flipper on every initFliper call.
	 */
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;

	private View forgetView;
	private Handler activityHandler;

	public DALForgetPwdView(DALPlatformLoginActivity context,
			Handler activityHandler) {
		this.context = context;
		this.activityHandler = activityHandler;
	}

	public View getFrameBound() {
		return baseView;
	}

	public void createView() {
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(context, "dal_base_login_view"),
					null);
		}
		container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(
				context, "base_login_view_container"));

		initFliper();
	}

	private void initFliper() {
		// Removing the old flipper's children frees the reused forgetView from its parent, because
		// a view with a parent cannot be added to the new flipper.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		mFlipper = new ViewFlipper(context) {

			@Override
			public void showNext() {
				// Animations are set on each call so they match the direction of the move.
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slidein_right")));
				super.showPrevious();
			}
		};

		flipperparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);

		container.addView(mFlipper);

		buildForgetView();
		mFlipper.addView(forgetView);
		// With a single child, showNext wraps round to that same child, so the forget page stays
		// displayed.
		mFlipper.showNext();
	}

	@SuppressLint("InflateParams")
	private void buildForgetView() {
		if (forgetView == null) {
			forgetView = context
					.getLayoutInflater()
					.inflate(
							DALUtils.getLayoutByR(context,
									"dal_platform_forgetpwd_view"), null);
		}

		TextView forgetTv = (TextView) forgetView.findViewById(DALUtils
				.getViewByR(context, "forget_pwd_tv"));
		// The string resource is used as a format pattern, with mContactInfo filled in as its
		// argument.
		forgetTv.setText(String.format(
				DALUtils.getStringByR(context, "dal_unbinded"),
				DALDataCenter.getInstance().mContactInfo));

		Button btnBack = (Button) forgetView.findViewById(DALUtils.getViewByR(
				context, "forget_back"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_FORGET_PWD);
			}
		});

		Button submitBt = (Button) forgetView.findViewById(DALUtils
				.getViewByR(context, "ht_know_bt"));
		submitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_FORGET_PWD);
			}
		});
	}
}
