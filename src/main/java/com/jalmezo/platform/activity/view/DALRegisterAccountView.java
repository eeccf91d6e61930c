/*
 * Drives an account-name registration screen inside a ViewFlipper that sits in a base layout.
 * createView inflates the base view, and initFliper builds a flipper with slide animations and
 * puts the registration page in it. Confirm checks the name and password locally and posts them to
 * user/reg. On success it stores the user, keeps the credentials in fields, and sends
 * ENTER_REGISTER_COMPLETE to ownHandler, which pushes a page on the activity's page stack and
 * slides in a completion page showing the credentials. Half a second later it tries to save a
 * picture and builds that page again. The completion page's start button logs in with the kept
 * credentials and tells the activity to finish.
 */
package com.jalmezo.platform.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALRegisterParser;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class DALRegisterAccountView {

	private LinearLayout container;
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;
	/*
	 * 做页面切换效果
	 */
	public final int ENTER_REGISTER_COMPLETE = 3;
	public final int LOGIN_VIEW_BACK_FROM_HT_REGISTER_VIEW = 7;
	private View registerView, registerCompleteView;

	private DALPlatformLoginActivity context;
	private View baseView;
	private String mUserName, mPassWord;
	/**
	 * Starts true, so the first build of the completion page shows the normal save note before the
	 * picture result is known.
	 */
	private boolean isSaved = true;// 默认保存成功

	private Handler activityHandler;
	private Handler ownHandler;

	public DALRegisterAccountView(DALPlatformLoginActivity context, Handler activityHandler) {
		this.context = context;
		this.activityHandler = activityHandler;
		// The no-argument Handler binds to the looper of the thread running the constructor.
		this.ownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ENTER_REGISTER_COMPLETE:
					// If the completion page is already on top of the stack, a repeated message is
					// ignored, so the page is not pushed twice.
					if (DALPlatformLoginActivity.pageStack.peek() == DALPlatformLoginActivity.PAGE.HTCUSTOMERCOMPLETE) {
						return;
					}
					DALPlatformLoginActivity.pageStack.push(DALPlatformLoginActivity.PAGE.HTCUSTOMERCOMPLETE);
					buildRegisterComplete();
					// Added only when unattached, because adding a view that already has a parent
					// throws IllegalStateException.
					if (registerCompleteView.getParent() == null) {
						mFlipper.addView(registerCompleteView);
					}
					mFlipper.showNext();
					break;
				}
			}
		};
	}

	public View getFrameBound() {
		return baseView;
	}

	public Handler getOwnHandler() {
		return ownHandler;
	}

	/**
	 * The base view is inflated once, but each call builds a new flipper.
	 */
	public void createView() {
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"),
					null);
		}

		container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
		initFliper();
	}

	private void initFliper() {
		if (mFlipper != null) {
			// Detach the children of any earlier flipper so the reused registerView has no parent
			// when it is added to the new one, and take that flipper out of the container.
			mFlipper.removeAllViews();
			container.removeView(mFlipper);
		}
		// Sets the left or right slide animations before each move, so forward steps slide left
		// and backward steps slide right.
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

		flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper);

		buildRegisterView();
		mFlipper.addView(registerView);
		// With a single child the index wraps back to it, so the registration page is shown.
		mFlipper.showNext();
	}

	private void buildRegisterView() {
		// Inflated once; the two button listeners are attached again on each call.
		if (registerView == null) {
			registerView = context.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(context, "dal_platform_register_view"), null);
		}
		final EditText userNameEt = (EditText) (registerView.findViewById(DALUtils.getViewByR(context,
				"ht_register_account_et")));
		final EditText passwordEt = (EditText) (registerView.findViewById(DALUtils.getViewByR(context,
				"ht_register_password_et")));
		// 返回
		Button registerBackBtn = (Button) (registerView.findViewById(DALUtils.getViewByR(context, "ht_register_back")));
		registerBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_HT_REGISTER);
			}
		});
		Button confirmButton = (Button) (registerView.findViewById(DALUtils.getViewByR(context, "ht_register_btn")));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before validation, so any error toast appears with the
				// keyboard closed.
				imm.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);
				checkRegisterInputPrams(userNameEt, passwordEt, context);
			}
		});

	}

	/**
	 * Runs twice per registration: once when the page slides in and again after the picture
	 * attempt, each time taking its text from mUserName, mPassWord and isSaved.
	 */
	private void buildRegisterComplete() {
		if (registerCompleteView == null) {
			registerCompleteView = context.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(context, "dal_customer_register_enter_view"), null);
		}
		TextView unameTv = (TextView) registerCompleteView
				.findViewById(DALUtils.getViewByR(context, "dal_uname_tv"));
		TextView upwTv = (TextView) registerCompleteView.findViewById(DALUtils.getViewByR(context, "dal_upw_tv"));

		// The label is joined directly to the value, for example the account label followed by
		// "abc1".
		unameTv.setText(DALUtils.getStringByR(context, "dal_account") + mUserName);
		upwTv.setText(DALUtils.getStringByR(context, "dal_pwd") + mPassWord);

		TextView savePhotoTv = (TextView) registerCompleteView.findViewById(DALUtils.getViewByR(context,
				"ht_save_photo_tv"));
		// A failed save shows the error text in red; otherwise the normal note is shown in grey.
		if (!isSaved) {
			savePhotoTv.setText(DALUtils.getStringByR(context, "dal_save_false"));
			savePhotoTv.setTextColor(Color.RED);
		} else {
			savePhotoTv.setText(DALUtils.getStringByR(context, "dal_save_photo"));
			savePhotoTv.setTextColor(Color.parseColor("#888888"));
		}

		Button startGame = (Button) (registerCompleteView.findViewById(DALUtils.getViewByR(context,
				"customer_login_enter")));
		startGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLoginAndEnterGame();
			}
		});
	}

	// 在注册界面点击注册按钮
	private void checkRegisterInputPrams(final EditText accountEt, final EditText passwordEt, final Context context) {
		final String userName = accountEt.getText().toString();
		final String password = passwordEt.getText().toString();
		if (DALUtils.isNullOrEmpty(userName)) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_cannot_null"));
			return;
		}
		if (DALUtils.isNullOrEmpty(password)) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
			return;
		}
		// The first character must be a letter, so "1abc" stops here.
		if (!userName.matches("^[a-zA-Z]{1}.{0,}$")) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_start_with_letter"));
			return;
		}
		// Only letters, digits, '_', '.' and '-' are allowed, so "ab c" stops here.
		if (!userName.matches("^[a-zA-Z0-9_.-]{1,}$")) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_letter_with_number"));
			return;
		}
		// The length must be 4 to 16 characters, so "abc" stops here.
		if (!userName.matches("^.{4,16}$")) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_length"));
			return;
		}
		// The password may contain any characters, but its length must be 6 to 16.
		if (!password.matches("^.{6,16}$")) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_length"));
			return;
		}
		DALUtils.doShowProgressDialog(context, DALUtils.getStringByR(context, "dal_is_registering"));

		Map<String, String> map = new HashMap<String, String>();
		map.put("username", userName);
		map.put("password", password);
		String url = DALConsts.BASE_API_URL + "user/reg";
		new DALRegisterParser().post(url, map, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				DALUtils.doCancelProgressDialog(context);
				DALUtils.doShowToast(context, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALUtils.doCancelProgressDialog(context);
				if (entity.isCompleted) {
					final DALUser loginUser = (DALUser) entity.object;
					DALDataCenter.getInstance().mUser = loginUser;
					if (loginUser != null) {
						DALDBHelper.getInstance().update(new DALDBUser(), loginUser);
						DALNotificationCenter.getInstance().postNotification("DAL_USER_REGISTER",
								loginUser.userId);
					}

					// Kept before the message is sent, because the completion page and the later
					// login read these fields.
					mUserName = userName;
					mPassWord = password;
					ownHandler.sendEmptyMessage(ENTER_REGISTER_COMPLETE);
					// The picture is taken once the completion page has slid in, so it holds the
					// account and password; the page is then built again to show whether it was
					// saved. The file name joins the user id and name, so id 42 and name 'abc'
					// give '42_abc.png'. Without a user no picture is saved.
					ownHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isSaved = loginUser != null && DALUtils.snapshoot((Activity) context,
									loginUser.userId + "_" + loginUser.userName + ".png");
							buildRegisterComplete();
						}
					}, 500);

				} else {
					DALUtils.doShowToast(context, entity.message);
				}
			}
		});

	}

	/**
	 * Logs in with the credentials kept from the registration just completed. On success the user
	 * is passed to the global listener and the activity handler gets ACTIVITY_FINISH.
	 */
	private void doLoginAndEnterGame() {
		final String userName = mUserName;
		final String password = mPassWord;
		// Uses the fields set on the last successful registration; the request does not read the
		// edit texts again.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", userName);
		map.put("password", password);
		String url = DALConsts.BASE_API_URL + "user/login";
		new DALLoginParser().post(url, map, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				DALUtils.doCancelProgressDialog(context);
				DALUtils.doShowToast(context, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALUtils.doCancelProgressDialog(context);
				if (entity.isCompleted) {
					DALUser loginUser = (DALUser) entity.object;
					DALDataCenter.getInstance().mUser = loginUser;
					if (loginUser != null) {
						// The database update needs a user, but the listener below is called even
						// if loginUser is null.
						DALDBHelper.getInstance().update(new DALDBUser(), loginUser);
					}

					if (DALPlatformLoginActivity.mLoginListener != null) {
						DALPlatformLoginActivity.mLoginListener.onLoginCompleted(loginUser);
					}

					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(context, entity.message);
				}
			}
		});
	}
}
