/*
 * Shows the phone-binding guide for one user inside a shared base layout. createView inflates the
 * base only once, then initFliper builds a new ViewFlipper in its container and adds the guide
 * page, which is inflated once and set up again on each build. The page shows the account when
 * there is one and the user name otherwise. Its buttons only post messages to the activity
 * handler, which decides what happens next.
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

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALUser;

/**
 * Prompt to bind a phone number for the given user. The binding button posts ENTER_BINDING_VIEW;
 * back and skip both post ACTIVITY_FINISH.
 */
@SuppressLint("InflateParams") 
public class DALPhoneBindingGuideView {
	
	private View baseView;
	private LinearLayout container;
	private DALPhoneNumBindingActivity context;

	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;
	
	private View guideView;
	private Handler activityHandler;
	/**
	 * Must be non-null by the time createView runs, because buildGuideView reads its fields
	 * directly.
	 */
	private DALUser mUser;

	public DALPhoneBindingGuideView(DALPhoneNumBindingActivity context, Handler activityHandler, DALUser user) {
		this.context = context;
		this.activityHandler = activityHandler;
		this.mUser = user;
	}

	public View getFrameBound() {
		return baseView;
	}
	
	public void createView() {
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"), null);
		}
		container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));

		initFliper();
	}

	private void initFliper() {
		// Emptying the old flipper frees the reused guideView from its parent, so it can be added
		// to the new flipper.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		mFlipper = new ViewFlipper(context) {

			@Override
			public void showNext() {
				// Animations are set on each call so they match the direction of the move.
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_right")));
				super.showPrevious();
			}
		};

		flipperparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);

		container.addView(mFlipper);
		
		buildGuideView();
		mFlipper.addView(guideView);
		// With only the guide page added, showNext wraps round to that same page.
		mFlipper.showNext();
	}
	
	@SuppressLint("InflateParams") 
	private void buildGuideView() {
		if (guideView == null) {
			guideView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_phone_binding_guide_view"), null);
		}
		
		final TextView usernameTv = (TextView) guideView.findViewById(DALUtils.getViewByR(context, "username_tv"));
		// The user name is set first and replaced when the account is non-empty. For example, an
		// empty account shows userName, while an account of "a1" shows "a1".
		usernameTv.setText(mUser.userName);
		if (!DALUtils.isNullOrEmpty(mUser.account)) {
			usernameTv.setText(mUser.account);
		}
		
		Button returnBtn = (Button) guideView.findViewById(DALUtils.getViewByR(context, "back_btn"));
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back and skip both finish the activity; only skip checks that the handler is
				// non-null first.
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
			}
		});

		Button bindingBtn = (Button) guideView.findViewById(DALUtils.getViewByR(context, "binding_btn"));
		bindingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DALLog.e("绑定手机");
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ENTER_BINDING_VIEW);
			}
		});
		
		Button skipBtn = (Button) guideView.findViewById(DALUtils.getViewByR(context, "skip_btn"));
		skipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activityHandler != null) {
					activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
				}
			}
		});
	}
}
