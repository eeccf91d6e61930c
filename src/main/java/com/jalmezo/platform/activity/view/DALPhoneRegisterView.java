/*
 * Drives a phone-number registration screen: it inflates the layout, wires a country-code
 * dropdown, a get-code button with a countdown, and the back and confirm buttons. createView finds
 * the views and then calls setSpecificProperty, which sets the SMS type, the request path, the
 * success text and the button handlers, so a subclass can change these by overriding it. Tapping
 * the get-code button checks the number, stores it, and posts it to user/sendsms; the countdown
 * starts only when that request succeeds. Confirm posts the stored number, the password, the code
 * and the country code, then saves the returned user in the shared data center and the database,
 * tells the global login listener, and asks the activity handler to finish. The selected country
 * code lives in the DALDataCenter singleton, so the dropdown and both requests share it.
 */
package com.jalmezo.platform.activity.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DALPhoneRegisterView {

	protected View phoneRegisterView;
	protected LinearLayout container;
	protected ViewFlipper mFlipper;
	protected RelativeLayout.LayoutParams flipperparams;
	private List<String> codeList = new ArrayList<String>();
	protected TextView countDownTextView;
	protected DALCountDownBt mCountDownBt;
	protected Activity activity;
	/**
	 * Set when the get-code button is tapped, not on confirm, so submitToServer sends the number
	 * that was used to request the code.
	 */
	protected String phoneNumber = "";// 电话号码
	protected String securityCode = "";// 验证码
	protected String password = "";// 密码

	/**
	 * Sent as the "type" field of the user/sendsms request.
	 */
	protected String smsType = "";// 短信验证码类型
	/**
	 * Appended to BASE_API_URL + "user/" to form the submit path.
	 */
	protected String requestType = "";// 请求接口类型
	protected String finishMessage;// 注册成功提示信息

	protected LinearLayout securityCodeLayout;
	/**
	 * Receives the back and finish messages; only the finish path checks it for null.
	 */
	protected Handler activityHandler;

	Button backBtn;
	EditText phoneNumberEt;
	EditText securityCodeEt;
	EditText passwordEt;
	Button confirmButton;
	protected RelativeLayout countryCodeLayout;
	private TextView countryCodeTv;
	private ImageView ivDown;
	private DALCountryCodePopWindow popupWindow;

	public DALPhoneRegisterView(Activity activity, Handler activityHandler) {
		this.activity = activity;
		this.activityHandler = activityHandler;
	}

	/**
	 * Returns null until createView has run.
	 */
	public View getFrameBound() {
		return phoneRegisterView;
	}

	public void createView() {
		// The inflated view is kept, so a later createView call finds the same children again and
		// attaches the listeners again.
		if (phoneRegisterView == null) {
			phoneRegisterView = activity.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(activity, "dal_phone_register_view"), null);
		}
		// 国家码
		countryCodeLayout = (RelativeLayout) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "country_code_layout"));
		ivDown = (ImageView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "iv_down"));
		ivDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dropdown opens only after the shared country-code list has been loaded;
				// until then a tap does nothing.
				if (DALDataCenter.getInstance().countryCodeList != null) {
					doIvDown();
				}
			}
		});
		countryCodeTv = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "country_code_tv"));
		countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		
		securityCodeLayout = (LinearLayout) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "security_code_layout"));

		backBtn = (Button) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_phone_register_back"));
		phoneNumberEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_phone_num_input_et"));
		countDownTextView = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_get_code_btn"));
		countDownTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at tap time and kept in the field for the later submit.
				phoneNumber = phoneNumberEt.getText().toString();
				if (isPhoneNumberValid(phoneNumber)) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
					// The countdown is made once, running 60 000 ms in 1 000 ms ticks, and it is
					// given the button's trimmed text as it reads at that moment.
					if (mCountDownBt == null) {
						mCountDownBt = new DALCountDownBt(activity, countDownTextView,
								60 * 1000L, 1000L,
								countDownTextView.getText().toString().trim());
					}
					getPhoneVerifyCode(phoneNumber, smsType, mCountDownBt);
				}
			}
		});

		securityCodeEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_code_et"));
		passwordEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_password_et"));
		confirmButton = (Button) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "phone_confirm_btn"));

		// Called last because it attaches handlers to the buttons found above.
		setSpecificProperty();
	}

	/**
	 * 展开国家码列表
	 */
	private void doIvDown() {
		// The arrow points up while the list is open; the dismiss listener below turns it back
		// down.
		ivDown.setImageResource(DALUtils.getDrawByR(activity, "dal_up"));
		// The popup is built once and holds the list reference it was given at that time.
		if (popupWindow == null) {
			popupWindow = new DALCountryCodePopWindow(countryCodeLayout, DALDataCenter.getInstance().countryCodeList,
					itemClickListener);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					ivDown.setImageResource(DALUtils.getDrawByR(activity, "dal_down"));
				}
			});
		}

		popupWindow.showAsDropDown(countryCodeLayout);
	}

	protected void setSpecificProperty() {
		smsType = "reg";//注册
		requestType = "mobilereg";//手机号注册
		finishMessage = DALUtils.getStringByR(activity, "dal_phone_register_success");

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_PHONE_NUM_REGISTER);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing true means a successful registration also counts as a login for the
				// global listener.
				submitToServer(true);
			}
		});
	}

	/**
	 * Checks run in order: an empty code shows a toast, then a failed password check returns, and
	 * only after both pass is the progress dialog shown and the request sent.
	 */
	protected void submitToServer(final boolean isLogin) {
		securityCode = securityCodeEt.getText().toString();
		password = passwordEt.getText().toString();
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verfy_code"));
			return;
		}
		if (!isPasswordValid(password)) {
			return;
		}
		DALUtils.doShowProgressDialog(activity, DALUtils.getStringByR(activity, "dal_verify_ing"));

		Map<String, String> map = new HashMap<String, String>();
		map.put("country_code", DALDataCenter.getInstance().mCountryCode);
		map.put("mobile", phoneNumber);
		map.put("password", password);
		map.put("vercode", securityCode);
		// With requestType "mobilereg" this gives BASE_API_URL + "user/mobilereg".
		String url = DALConsts.BASE_API_URL + "user/" + requestType;
		new DALLoginParser().post(url, map, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				DALUtils.doCancelProgressDialog(activity);
				DALUtils.doShowToast(activity, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALUtils.doCancelProgressDialog(activity);
				if (entity.isCompleted) {
					DALUtils.doShowToast(activity, finishMessage);
					DALUser loginUser = (DALUser) entity.object;
					// Stored even when the server sends no user object; the notification and the
					// database update need a non-null user.
					DALDataCenter.getInstance().mUser = loginUser;
					if (loginUser != null) {
						DALNotificationCenter.getInstance().postNotification("DAL_USER_REGISTER",
								loginUser.userId);
						DALDBHelper.getInstance().update(new DALDBUser(), loginUser);
					}
					// When isLogin is true, the listener is called even if loginUser is null.
					if (isLogin) {
						if (DALPlatformLoginActivity.mLoginListener != null) {
							DALPlatformLoginActivity.mLoginListener.onLoginCompleted(loginUser);
						}
					}
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(activity, entity.message);
				}
			}
		});
	}

	/**
	 * 获取手机验证码
	 */
	private void getPhoneVerifyCode(final String phone, final String type, final DALCountDownBt dalCountDownBt) {
		// Every path of the callback closes the progress dialog that is opened here.
		DALUtils.doShowProgressDialog(activity, DALUtils.getStringByR(activity, "dal_get_ing"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("country_code", DALDataCenter.getInstance().mCountryCode);
		map.put("mobile", phone);
		map.put("type", type);

		String url = DALConsts.BASE_API_URL + "user/sendsms";
		new DALNullResponeParser().post(url, map, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				DALUtils.doCancelProgressDialog(activity);
				DALUtils.doShowToast(activity, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALUtils.doCancelProgressDialog(activity);
				if (entity.isCompleted) {
					// The countdown runs only after a successful send, so a failed send leaves the
					// button ready for another try.
					mCountDownBt.start();// 计时
					DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_send_verfy_success"));
					if (dalCountDownBt.isFinish()) {
						dalCountDownBt.start();// 计时
					}
				} else {
					DALUtils.doShowToast(activity, entity.message);
				}
			}
		});

	}

	/**
	 * Shows its own toast for an empty number and for one that DALUtils.isPhoneNumber rejects, and
	 * returns false in both cases.
	 */
	private boolean isPhoneNumberValid(String phoneNum) {
		if (DALUtils.isNullOrEmpty(phoneNum)) {
			Toast.makeText(activity, DALUtils.getStringByR(activity, "dal_please_input_phone"), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			boolean isValid = DALUtils.isPhoneNumber(phoneNum);
			if (isValid) {
				return true;
			} else {
				Toast.makeText(activity, DALUtils.getStringByR(activity, "dal_please_input_right_phone"),
						Toast.LENGTH_SHORT).show();
				return false;
			}

		}
	}

	private boolean isPasswordValid(String pwd) {
		// A password field set to GONE skips the check, so a screen without a password can still
		// submit.
		if (passwordEt.getVisibility() == View.GONE) {
			return true;
		} else if (DALUtils.isNullOrEmpty(pwd) || !(pwd.length() >= 6 && pwd.length() <= 16)) {
			Toast.makeText(activity, DALUtils.getStringByR(activity, "dal_pwd_length"), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Indexes the shared list by the tapped row and makes that entry the country code for every
	 * later request.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ivDown.setImageResource(DALUtils.getDrawByR(activity, "dal_down"));
			popupWindow.dismiss();
			DALDataCenter.getInstance().mCountryCode = DALDataCenter.getInstance().countryCodeList.get(position);
			countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		}
	};
}
