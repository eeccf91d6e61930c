/*
 * Runs the phone-number binding flow: a guide page, then either a third-party or an account
 * binding page, each swapped into one container with slide animations. onCreate reads the user and
 * a third-party flag from the intent, resets the static page stack, and builds the guide inside a
 * ViewFlipper. Page views receive innerHandler and post message codes to it, and the handler
 * pushes or pops PAGE values and swaps the container content. The back key turns the top of the
 * stack into those same messages. The stack is static, so every instance of this activity shares
 * it.
 */
package com.jalmezo.platform.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.view.DALAccountBindingPhoneView;
import com.jalmezo.platform.activity.view.DALPhoneBindingGuideView;
import com.jalmezo.platform.activity.view.DALPhoneNumBindingPageStack;
import com.jalmezo.platform.activity.view.DALThirdBindingPhoneView;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.model.DALUser;

public class DALPhoneNumBindingActivity extends DALBaseActivity {
	/**手机号绑定引导界面**/
	public  static final int ENTER_BINDING_VIEW = 0;
	/**第三方手机号绑定**/
	public  static final int ENTER_THIRD_BINDING_VIEW = 1;
	/**账号手机号绑定**/
	public  static final int ENTER_ACCOUNT_BINDING_VIEW = 2;
	/**第三方手机号绑定返回引导界面**/
	public  static final int THIRD_BINDING_BACK_TO_GUIDE_VIEW = 3;
	/**账号手机号绑定返回引导界面**/
	public  static final int ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW = 4;
	/**关闭手机绑定界面**/
	public  static final int ACTIVITY_FINISH = 5;
	
	
	/**
	 * Shows whichever page is current; each page switch calls removeAllViews before adding the new
	 * content.
	 */
	private LinearLayout container;
	private ViewFlipper mFlipper;
	private DALPhoneBindingGuideView bindingGuideView;
	private DALAccountBindingPhoneView accountBindingPhoneView;
	private DALThirdBindingPhoneView thirdBindingPhoneView;
	/**
	 * Read from the "third" extra, false when absent; it decides which binding page
	 * ENTER_BINDING_VIEW opens.
	 */
	private boolean isThirdLogin;

	private DALUser mUser;
	private RelativeLayout.LayoutParams flipperparams;

	/**
	 * Static, so it outlives one instance; onCreate clears an existing stack rather than replacing
	 * it.
	 */
	public static DALPhoneNumBindingPageStack pageStack;

	public enum PAGE{
		GUIDE,THIRD_BINDING,ACCOUNT_BINDING
	}
	
	/**
	 * Copied from DALDataCenter on each onCreate and static, so other classes can read it without
	 * this instance.
	 */
	public static DALLoginListener mLoginListener;

	/**
	 * Set in onCreate. The page views created afterwards post their messages to this handler.
	 */
	private Handler innerHandler;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Passed unchanged to every page view this activity builds.
		mUser = (DALUser) intent.getSerializableExtra("user");
		isThirdLogin = intent.getBooleanExtra("third", false);
		DALLog.e("isThirdLogin="+isThirdLogin);
		View root = getLayoutInflater().inflate(DALUtils.getLayoutByR(this,"dal_activity_platform_login"), null);
		setContentView(root);

		container = (LinearLayout)root.findViewById(DALUtils.getViewByR(this,"login_container_layout"));

		if (pageStack != null) {
			pageStack.clear();
		} else {
			pageStack = new DALPhoneNumBindingPageStack();
		}

		mLoginListener = DALDataCenter.getInstance().mLoginListener;

		innerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(pageStack == null && !pageStack.empty()){
					return;
				}

				switch (msg.what) {
					case ENTER_BINDING_VIEW:
						DALLog.e("isThirdLogin?"+isThirdLogin);
						if (isThirdLogin){
							// Ignoring a repeated enter message keeps the same binding page from
							// being pushed twice, so one back press always returns to the guide.
							if (pageStack.peek() == PAGE.THIRD_BINDING){
								return;
							}
							pageStack.push(PAGE.THIRD_BINDING);
							setThirdBindingView();
						}else{
							if (pageStack.peek() == PAGE.ACCOUNT_BINDING){
								return;
							}
							pageStack.push(PAGE.ACCOUNT_BINDING);
							setAccountBindingView();
						}
						break;
					case THIRD_BINDING_BACK_TO_GUIDE_VIEW:
						// Back messages pop only when a binding page is on top, so this handler
						// never pops the GUIDE entry pushed in initBindingGuideActivity.
						if(pageStack.peek() == PAGE.GUIDE){
							return;
						}
						pageStack.pop();
						// true picks the slide-in-from-right animation, the reverse of the left
						// slide used when a binding page opens.
						setGuideView(true);

						break;
					case ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW:
						if(pageStack.peek() == PAGE.GUIDE){
							return;
						}
						pageStack.pop();
						setGuideView(true);

						break;
					case ACTIVITY_FINISH:
						finish();
						// Clearing leaves the shared static stack empty for the next instance.
						pageStack.clear();
						break;
				}
			}
		};

		initBindingGuideActivity();
	}

	private void initBindingGuideActivity() {
		// initFliper must run before the push: it calls setGuideView, which creates
		// bindingGuideView, whose frame the flipper holds. GUIDE then becomes the bottom entry of
		// the stack.
		initFliper();
		pageStack.push(PAGE.GUIDE);
	}

	private void setGuideView(boolean isRight) {
		// The guide view is built once and reused on every return, while the binding pages are
		// rebuilt on each entry.
		if (bindingGuideView == null) {
			bindingGuideView = new DALPhoneBindingGuideView(this, innerHandler,
					mUser);
		}

		// A null frame means the view's layout has not been built yet.
		if(bindingGuideView.getFrameBound() == null) {
			bindingGuideView.createView();
		}

		container.removeAllViews();
		// The container shows the flipper, which holds the guide frame, rather than the frame
		// itself.
		container.addView(mFlipper);

		Animation slideIn = isRight ? AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this,"dal_slidein_right")) : AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this,"dal_slidein_left"));
		bindingGuideView.getFrameBound().startAnimation(slideIn);
		slideIn.start();
	}

	private void initFliper() {
		// Each override sets slide animations before delegating: showNext slides toward the left,
		// showPrevious toward the right.
		mFlipper = new ViewFlipper(this){
	        @Override
			public void showNext() {
	            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this,DALUtils.getAnimByR(DALPhoneNumBindingActivity.this,"dal_slideout_left")));
	            mFlipper.setInAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this,"dal_slidein_left")));
	            super.showNext();
	        }

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this,"dal_slideout_right")));
	            mFlipper.setInAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this,"dal_slidein_right")));
	            super.showPrevious();
			}
	    };

	    flipperparams
				= new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);

		// This call creates bindingGuideView and its frame, which the next line adds to the
		// flipper; false picks the slide-in-from-left animation.
		setGuideView(false);
		mFlipper.addView(bindingGuideView.getFrameBound());
		mFlipper.showNext();
	}

	private void setThirdBindingView() {
		// A new view replaces any earlier instance on every entry to this page.
		thirdBindingPhoneView = new DALThirdBindingPhoneView(this, innerHandler, mUser);
		thirdBindingPhoneView.createView();

		container.removeAllViews();
		container.addView(thirdBindingPhoneView.getFrameBound());

		Animation slideIn = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this,"dal_slidein_left"));
		thirdBindingPhoneView.getFrameBound().startAnimation(slideIn);
		slideIn.start();
	}

	private void setAccountBindingView(){
		accountBindingPhoneView = new DALAccountBindingPhoneView(this, innerHandler, mUser);
		accountBindingPhoneView.createView();

		container.removeAllViews();
		container.addView(accountBindingPhoneView.getFrameBound());

		Animation slideIn = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this,"dal_slidein_left"));
		accountBindingPhoneView.getFrameBound().startAnimation(slideIn);
		slideIn.start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the flipper reference is dropped; pageStack and mLoginListener are static and stay
		// set after destruction.
		if (mFlipper != null) {
			mFlipper = null;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is handled here, and returning true consumes it so super
		// does not see it; all other keys and actions go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// On GUIDE the activity closes; on a binding page the matching back message is posted,
			// and the handler later pops the stack and shows the guide.
			if(pageStack.size() >= 1) {
				switch (pageStack.peek()){
					case GUIDE:
						finish();
						break;
					case THIRD_BINDING:
						innerHandler.sendEmptyMessage(THIRD_BINDING_BACK_TO_GUIDE_VIEW);
						break;
					case ACCOUNT_BINDING:
						innerHandler.sendEmptyMessage(ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW);
						break;
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
