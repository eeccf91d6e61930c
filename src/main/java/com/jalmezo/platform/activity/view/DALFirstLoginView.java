/*
 * Builds the first login screen and routes its controls. Most buttons first check that the stored
 * "service_terms" preference reads "true", then post a message to the activity handler; otherwise
 * they show a toast. The phone login button instead checks the two fields and sends the
 * credentials itself. The privacy checkbox writes that preference, and each gated button reads it
 * again on every click. The chosen country code lives in the shared DALDataCenter singleton: the
 * dropdown popup writes it and the login request sends it. createView must run before
 * getFrameBound returns a view, and the constructor flags decide which social login rows stay
 * visible.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

public class DALFirstLoginView {
	private DALPlatformLoginActivity context;
	private View baseView;
	private Handler activityHandler;

	protected RelativeLayout countryCodeLayout;
	private ImageView ivDown;
	private TextView countryCodeTv;
	/**
	 * Created on the first arrow tap and kept for later taps, so its dismiss listener is attached
	 * only once.
	 */
	private DALCountryCodePopWindow mPopupWindow;
	
	/**
	 * Set only by the constructor and read by createView to hide the Facebook and Google rows;
	 * changing them afterwards has no effect until createView runs again.
	 */
	boolean isFBLoginBtnShow = false;
	boolean isGoogleLoginBtnShow = false;
	
	public DALFirstLoginView(DALPlatformLoginActivity context,
			Handler activityHandler, boolean isFBLoginBtnShow, boolean isGoogleLoginBtnShow) {
		this.context = context;
		this.activityHandler = activityHandler;
		this.isFBLoginBtnShow = isFBLoginBtnShow;
		this.isGoogleLoginBtnShow = isGoogleLoginBtnShow;
	}

	/**
	 * Reloads the country label from the shared data center each time the view is fetched, so a
	 * code changed elsewhere is shown. Returns null until createView has run.
	 */
	public View getFrameBound() {
		if (countryCodeTv != null)
			countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		return baseView;
	}

	/**
	 * The layout is inflated only on the first call, but the widget lookups and listeners are
	 * redone on every call, replacing the listeners set earlier on the same widgets.
	 */
	public void createView() {
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(context, "dal_first_login_view"),
					null);
		}

		countryCodeLayout = (RelativeLayout) baseView.findViewById(DALUtils
				.getViewByR(context, "country_code_layout"));

		ivDown = (ImageView) baseView.findViewById(DALUtils.getViewByR(context,
				"iv_down"));
		ivDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doIvDown();
			}
		});

		countryCodeTv = (TextView) baseView.findViewById(DALUtils.getViewByR(
				context, "country_code_tv"));
		countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);

		// Declared final so the login click listener can read the typed text at the moment of the
		// click rather than at build time.
		final EditText userNameEt = (EditText) baseView.findViewById(DALUtils.getViewByR(context, "account_et"));
		final EditText loginPasswordEt = (EditText) baseView.findViewById(DALUtils.getViewByR(context, "password_et"));
		Button phoneNumRegisterBtn = (Button)baseView.findViewById(DALUtils.getViewByR(context, "phone_num_register_btn"));
		phoneNumRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAgreeServiceTerms()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_NUM_REGISTER_VIEW);
				} else {
					showUnagreeServiceTerms();
				}
			}
		});
		
		Button forgetPwdBtn = (Button)baseView.findViewById(DALUtils.getViewByR(context, "forget_pwd_btn"));
		forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isAgreeServiceTerms()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_PWD_FORGET_VIEW);
				} else {
					showUnagreeServiceTerms();
				}
			}
		});
		
		Button phoneNumLoginBtn = (Button)baseView.findViewById(DALUtils.getViewByR(context, "login_btn"));
		phoneNumLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the terms check, so it closes even when the click
				// is refused.
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginPasswordEt.getWindowToken(), 0);
				if (isAgreeServiceTerms()) {
					doPhoneNumLoginGame(userNameEt.getText().toString(), loginPasswordEt.getText().toString());
				} else {
					showUnagreeServiceTerms();
				}
			}
		});

		Button accountLoginBtn = (Button)baseView.findViewById(DALUtils.getViewByR(context, "account_login_btn"));
		accountLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (isAgreeServiceTerms()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_ACCOUNT_LOGIN);
				} else {
					showUnagreeServiceTerms();
				}
				
			}
		});

		Button googleLoginBtn = (Button) baseView.findViewById(DALUtils.getViewByR(context, "google_login_btn"));
		googleLoginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (isAgreeServiceTerms()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GOOGLE);
				} else {
					showUnagreeServiceTerms();
				}				
				
			}
		});
		
		Button facebookLoginBtn = (Button) baseView.findViewById(DALUtils.getViewByR(context, "facebook_login_btn"));
		facebookLoginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if (isAgreeServiceTerms()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_FACEBOOK);
				} else {
					showUnagreeServiceTerms();
				}
				
			}
		});
		
		CheckBox privacyCb = (CheckBox) baseView.findViewById(DALUtils.getViewByR(context, "privacy_checkBox"));
		// Syncs the box from the stored preference before the listener below is attached, so on
		// the first build this setChecked does not write the preference back.
		if (isAgreeServiceTerms()) {
			privacyCb.setChecked(true);
		} else {
			privacyCb.setChecked(false);
		}
		privacyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Stored as the strings "true" or "false"; isAgreeServiceTerms accepts only an
					// exact "true".
					DALSharePreferenceUtils.saveString(context, "service_terms","true");
				} else {
					DALSharePreferenceUtils.saveString(context, "service_terms","false");
				}
			}
		});
		
		TextView tvStatement = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "statement_tv"));
		tvStatement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not gated by the terms check, so the statement can be opened before the user
				// agrees.
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
			}
		});
		
		LinearLayout googleLayout = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "googleBtnLayout"));
		LinearLayout facebookLayout = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "facebookBtnLayout"));
		LinearLayout thirdLoginLayout = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "third_login_layout"));
		
		// Both layout params are read before any visibility change; the Facebook params are
		// written back only in the Google-hidden case below.
		LinearLayout.LayoutParams thirdLoginParams = (LinearLayout.LayoutParams) thirdLoginLayout.getLayoutParams();
		LinearLayout.LayoutParams fbParams = (LinearLayout.LayoutParams) facebookLayout.getLayoutParams();

		if(!isFBLoginBtnShow) {
			facebookLayout.setVisibility(View.GONE);
		}
		if(!isGoogleLoginBtnShow) {
			googleLayout.setVisibility(View.GONE);
			// When only Facebook is shown, its row copies the layout gravity of the enclosing
			// third-party row, so the lone button is placed as that row is.
			if(isFBLoginBtnShow) {
				fbParams.gravity = thirdLoginParams.gravity;
				facebookLayout.setLayoutParams(fbParams);
			}
		}
		
		// When neither social button is shown, the enclosing row is hidden as well.
		if(!isFBLoginBtnShow && !isGoogleLoginBtnShow) {
			thirdLoginLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the up arrow while the popup is open. The dismiss listener restores the down arrow
	 * however the popup closes, including a tap outside it.
	 */
	private void doIvDown() {
		ivDown.setImageResource(DALUtils.getDrawByR(context, "dal_up"));
		if (mPopupWindow == null) {
			mPopupWindow = new DALCountryCodePopWindow(countryCodeLayout,
					DALDataCenter.getInstance().countryCodeList,
					itemClickListener);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ivDown.setImageResource(DALUtils.getDrawByR(context,
							"dal_down"));
				}
			});
		}
		mPopupWindow.showAsDropDown(countryCodeLayout);
	}
	
	/**
	 * Picks the code by row position from countryCodeList, the same list handed to the popup. For
	 * example, tapping the third row stores countryCodeList.get(2), and the label is updated at
	 * once.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ivDown.setImageResource(DALUtils.getDrawByR(context, "dal_down"));
			mPopupWindow.dismiss();

			DALDataCenter.getInstance().mCountryCode = DALDataCenter
					.getInstance().countryCodeList.get(position);
			countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		}
	};
	
	/**
	 * A missing value defaults to the empty string, and any exception while reading counts as not
	 * agreed, so both cases give false.
	 */
	private boolean isAgreeServiceTerms() {
		boolean agree = false;
		try {
			agree = "true".equals(DALSharePreferenceUtils.loadString(context, "service_terms",""));
		} catch (Exception e) {
		}
		return agree;
	}
	
	private void showUnagreeServiceTerms() {
		try {
			Toast.makeText(context,DALUtils.getStringByR(context, "dal_ht_privacy_unagree"),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the account first and then the password, and returns before any dialog or request
	 * when one is empty. For example, if both are empty, only the account toast appears.
	 */
	private void doPhoneNumLoginGame(final String account, String password) {
		if (DALUtils.isNullOrEmpty(account)) {
			DALUtils.doShowToast(
					context,
					DALUtils.getStringByR(context,
							"dal_account_cannot_null"));
			return;
		}

		if (DALUtils.isNullOrEmpty(password)) {
			DALUtils.doShowToast(
					context,
					DALUtils.getStringByR(context,
							"dal_pwd_cannot_null"));
			return;
		}

		// The progress dialog opened here is cancelled at the start of both callbacks below.
		DALUtils.doShowProgressDialog(context, DALUtils.getStringByR(context,
				"dal_is_logining"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", account);
		params.put("password", password);
		// Sends whatever code the data center holds at this moment, which is the latest dropdown
		// pick or the initial value.
		params.put("country_code", DALDataCenter.getInstance().mCountryCode);
		String url = DALConsts.BASE_API_URL + "user/mobilelogin";
		new DALLoginParser().post(url, params,
				new DALRequestListener() {
					@Override
					public void onFailed(DALError error) {
						// On failure the error text is shown and no handler message is posted, so
						// the screen stays open for another try.
						DALUtils.doCancelProgressDialog(context);
						DALUtils.doShowToast(context, error.message);
					}

					@Override
					public void onCompleted(DALHttpEntity entity) {
						DALUtils.doCancelProgressDialog(context);
						// The shared user is set even when it is null; the database update happens
						// only for a non-null user. The static login listener may be unset.
						// ACTIVITY_FINISH is posted last, after the listener has been told.
						if (entity.isCompleted) {
							DALUser user = (DALUser) entity.object;
							DALDataCenter.getInstance().mUser = user;
							if(user != null)
								DALDBHelper.getInstance().update(new DALDBUser(), user);

							if (DALPlatformLoginActivity.mLoginListener != null)
								DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
							
							if (activityHandler != null)
								activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
						} else {
							// A response that arrives but is not marked completed shows the
							// server's message, and the user stays on this screen.
							DALUtils.doShowToast(context, entity.message);
						}
					}
				});
	}
}
