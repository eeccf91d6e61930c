/*
 * Account and password login form for DALPlatformLoginActivity. The form lives in a ViewFlipper
 * inside a base layout, and createView must run before getFrameBound returns a view. The back,
 * forgot-password, finish and phone-binding steps are not handled here but sent as message codes
 * on the activity's Handler. The login button hides the keyboard, checks the input, posts to
 * user/login, saves the returned user and notifies the activity's static listener.
 */
package com.jalmezo.platform.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

public class DALAccountLoginView {
	private DALPlatformLoginActivity context;
	private LinearLayout container;
	private View loginView;
	private String userName;
    private RelativeLayout.LayoutParams flipperparams;
    private ViewFlipper mFlipper;
    private View baseView;
    private EditText nameET, pwET;
	private Handler activityHandler;

	/**
	 * A non-empty userName pre-fills the account field when the form is built.
	 */
	public DALAccountLoginView(DALPlatformLoginActivity context, Handler handler, String userName) {
		this.context = context;
		this.activityHandler = handler;
		this.userName = userName;
	}
	
	/**
	 * Null until createView has inflated the base layout.
	 */
	public View getFrameBound() {
		return baseView;
	}
	
	@SuppressLint("InflateParams")
	public void createView() {
		// The base layout is inflated only once; later calls reuse it and rebuild the flipper.
		if (baseView == null)
			baseView = context.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(context,"dal_base_login_view"), null);
		
		container = (LinearLayout) baseView.
				findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
		initFliper();
	}
	
	private void initFliper() {
		if (mFlipper != null)
			mFlipper.removeAllViews();
		
		// Each flip sets its animations first: showNext slides views out and in to the left,
		// showPrevious to the right.
		mFlipper = new ViewFlipper(context) {
			@Override
			public void showNext() {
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
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper);
		buildLoginView();
		mFlipper.addView(loginView);
		// With loginView as the only child, showNext wraps back to index 0, so the same form stays
		// displayed.
		mFlipper.showNext();
	}
	
	private void buildLoginView(){
		// Inflated once, so the listeners below are attached again to the same views on each
		// rebuild.
		if(loginView == null)
			loginView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context,"dal_account_login_view"), null);

		Button backbt = (Button) loginView.findViewById(DALUtils.getViewByR(context, "account_login_back"));
		backbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN);
			}
		});
		
		nameET = (EditText) loginView.findViewById(DALUtils.getViewByR(context, "account_et"));
		if(!DALUtils.isNullOrEmpty(userName)) {
			nameET.setText(userName);
		}
		pwET = (EditText) loginView.findViewById(DALUtils.getViewByR(context, "password_et"));
		Button loginBT = (Button) loginView.findViewById(DALUtils.getViewByR(context, "login_confirm_btn"));
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.
						getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before checking, so the toasts and progress dialog are
				// not covered.
				imm.hideSoftInputFromWindow(pwET.getWindowToken(), 0);
				checkLoginInputPrams(nameET, pwET, context);
			}
		});
		
		Button forgetbt = (Button) loginView.findViewById(DALUtils.getViewByR(context, "forget_pwd_btn"));
		forgetbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_ACCOUNT_PWD_FORGET_VIEW);
			}
		});
	}
	
	/**
	 * Checks run in order and the first failure shows a toast and stops: empty account, empty
	 * password, account length 4 to 16, password length 6 to 16. For example "abc" fails the
	 * account length and a 17-character password fails the last check.
	 */
	private void checkLoginInputPrams(EditText nameET, EditText pwET,final Context context) {
		String username = nameET.getText().toString();
		String password = pwET.getText().toString();
		
		if(DALUtils.isNullOrEmpty(username)) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_cannot_null"));	
			return;
		}
		
		if(DALUtils.isNullOrEmpty(password)) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
			return;
		}
		
		if(!username.matches("^.{4,16}$")) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_length"));
			return;
		}
		
		if(!password.matches("^.{6,16}$")) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_length"));
			return;
		}
		
		DALUtils.doShowProgressDialog(context, DALUtils.getStringByR(context, "dal_is_logining"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		String url = DALConsts.BASE_API_URL + "user/login";
		new DALLoginParser().post(url, params, new DALRequestListener() {
			
			@Override
			public void onFailed(DALError error) {
				DALUtils.doCancelProgressDialog(context);
				DALUtils.doShowToast(context, error.message);
			}
			
			@Override
			public void onCompleted(DALHttpEntity result) {
				DALUtils.doCancelProgressDialog(context);
				if(result.isCompleted) {
					DALUser user = (DALUser) result.object;
					DALDataCenter.getInstance().mUser = user;
	                if (user != null){
	                    DALDBHelper.getInstance().update(new DALDBUser(), user);
	                    // The static listener may be unset, so it is checked; it is only called
	                    // when a user object came back.
	                    if(DALPlatformLoginActivity.mLoginListener != null)
	                	    DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
	                }
					
					// No user, or a user who already has a mobile number, closes the activity;
					// otherwise the user rides in the message to the phone-binding guide.
					if(user == null || !DALUtils.isNullOrEmpty(user.mobile)) {
						if(activityHandler != null)
							activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					} else {
						if(activityHandler != null) {
							Message guideMessage = new Message();
							guideMessage.what = DALPlatformLoginActivity.ENTER_PHONE_NUM_BINDING_GUIDE_VIEW;
							guideMessage.obj = user;
							activityHandler.sendMessage(guideMessage);
						}
					}
				} else {
					// On a refused login only a toast is shown and the form stays open for another
					// try.
					DALUtils.doShowToast(context, result.message);
				}
			}
		});
	}
	

}
