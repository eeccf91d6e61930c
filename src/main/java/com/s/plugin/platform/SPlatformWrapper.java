/*
 * Connects a game-facing platform base class to an overseas account SDK, to Google login and
 * billing, and to Facebook login, and forwards game events to an ad-tracking manager. initSDK must
 * run first: it reads the ids from the platform params, checks them, builds the Google helper and
 * registers the listeners that pay, role and login calls depend on. Logins from every channel end
 * in doLoginVerify with a "from" value naming the channel. Google purchases go to the server
 * through doPayVerify and are consumed once the server answers with an errno. mLoginFrom, orderId
 * and the progress dialog are shared state that these callbacks read and overwrite.
 */
package com.s.plugin.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotification;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.notification.DALNotificationListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.facebook.HTFaceBook;
import com.s.facebook.HTFaceBookLoginListener;
import com.s.facebook.HTFacebookLoginController;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;
import com.s.google.HTGoogleLog;
import com.s.google.HTGoogleLoginListener;
import com.s.google.HTGooglePayInfo;
import com.s.google.HTGooglePayListener;
import com.s.google.pay.util.IabResult;
import com.s.google.pay.util.Purchase;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final subclass of SBasePlatform, which supplies the init and login flags, the user and roleInfo
 * fields and the do...Success/Failure reporting methods used here.
 */
public final class SPlatformWrapper extends SBasePlatform {

	/**
	 * Each login path sets a value here before its verify request, and onActivityResult reads it
	 * to decide whether the Facebook callback manager gets the result.
	 */
	enum LoginFrom {
		None, Google, HeiTao, FACEBOOK,LINE
	}

	LoginFrom mLoginFrom = LoginFrom.None;// 用来标记登录渠道，可能为 Google 或者 嘿淘、Facebook,在回调中需要用
	/**
	 * These strings go out as the "from" parameter of login and pay requests so the server can
	 * tell the channels apart; FROM_GOOGLE also serves as the platform key.
	 */
	private final String FROM_GOOGLE = "google";
	private final String FROM_HEITAO = "heitao";
	private final String FROM_FACEBOOK = "facebook";
	private final String FROM_LINE = "line";
	private ProgressDialog mProgressDialog = null;  //进度对话框
	private int mPayRetryCount = 0; //支付核实重试次数
	/**
	 * Holds the platform params once init passes its run-once guard, and is handed to the
	 * ad-tracking events as their config.
	 */
	JSONObject mAdjustJsonObject = null;
	private String mGoogleServerClientId = null;  //Google用于登录用
	private String mFaceBookAdsAppID = null;
	private HTGoogle mGoogle = null;
	/**
	 * Read from the platform params on each initSDK call and left empty if the lookup throws; an
	 * empty googleId stops init with a configuration dialog.
	 */
	String facebookId = "";
	String googleId = "";
	private SRequest verifyPayRequest;
	/**
	 * Overwritten by doPay with the game's order id, then by doPayVerify with the purchase's
	 * developer payload, so the ad pay event reports the payload value.
	 */
	private String orderId;
	private String advertisingId = "";
	private Context mContext;

	/**
	 * 后台获取 Google 广告 ID，结果保存到 advertisingId
	 */
	@SuppressLint("StaticFieldLeak")
	AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
		// Runs off the main thread because the Play services lookup can block; any caught failure
		// leaves adInfo null.
		protected String doInBackground(Void... params) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(FacebookSdk.getApplicationContext());
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null adInfo makes getId throw, which is caught, so the task then yields null
			// instead of failing.
			String advertisingId = null;
			try {
				advertisingId = adInfo.getId();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return advertisingId;
		}

		// Runs on the main thread once the lookup ends. Until then advertisingId stays "", and requests
		// built earlier carry no gaid.
		protected void onPostExecute(String advertisingId) {
			SPlatformWrapper.this.advertisingId = advertisingId;
		}
	};

	/**
	 * 获取key
	 */
	private void getKeyHash() {
		// Logs the Base64 of a SHA digest of each signing certificate, the form Facebook login
		// uses as a key hash; lookup errors are only logged.
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest
						.getInstance("SHA");
				md.update(signature.toByteArray());
				SLog.e("KeyHash=" +
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			SLog.e("NameNotFoundException e=" + e.toString());
		} catch (NoSuchAlgorithmException e) {
			SLog.e("NoSuchAlgorithmException e=" + e.toString());
		}
	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog(String message) {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void hideProgressDialog() {
		// Clearing the field after closing makes a second call a no-op, since several pay
		// callbacks may each try to close the dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog.hide();
			mProgressDialog = null;
		}
	}

	/**
	 * 核销 谷歌支付
	 *
	 * @param purchase 订单信息，包含了谷歌方给的支付的所有信息，仅需要 分别获取里面的参数根据文档要求传给服务器即可
	 */
	private void doPayVerify(final Purchase purchase) {
		// The dialog stays up until the request's success or failure callback runs; the purchase
		// fields go to the "pay" path with nulls replaced by empty strings.
		showProgressDialog(DALUtils.getStringByR(mContext, "s_verify_payment_result"));
		orderId = getSafetyValue(purchase.getDeveloperPayload());
		Map<String, String> params = new HashMap<>();
		params.put("from", FROM_GOOGLE);
		params.put("developer_payload", getSafetyValue(purchase.getDeveloperPayload()));
		params.put("item_type", getSafetyValue(purchase.getItemType()));
		params.put("order_id", getSafetyValue(purchase.getOrderId()));
		params.put("original_json", getSafetyValue(purchase.getOriginalJson()));
		params.put("package_name", getSafetyValue(purchase.getPackageName()));
		params.put("signature", getSafetyValue(purchase.getSignature()));
		params.put("sku", getSafetyValue(purchase.getSku()));
		params.put("token", getSafetyValue(purchase.getToken()));
		params.put("purchase_state", getSafetyValue("" + purchase.getPurchaseState()));
		params.put("purchase_time", getSafetyValue("" + purchase.getPurchaseTime()));
		params.put("order_number",orderId);
		verifyPayRequest = SHttpUtils.requestWithPath(mContext, 2, "pay", params, new SRequestListenner() {
			@Override
			public void onSuccess(String response) {
				hideProgressDialog();
				try {
					JSONObject reply = new JSONObject(response);
					// A missing errno reads as -1. Any other value, failure codes included, is
					// taken as the server having handled the purchase, so it is consumed before
					// success is checked: errno 0 consumes and reports success, errno 3 consumes
					// and reports failure, and no errno consumes nothing.
					int errno = reply.optInt("errno", -1);
					if (errno != -1) {
						HTGoogle.getInstance().consume(purchase);
					}
					String errmsg = reply.optString("errmsg", null);
					JSONObject data = new JSONObject();
					if (reply.has("data")) {
						data = reply.getJSONObject("data");
					}
					if (errno == 0) {
						// errno 为0，表示成功，此时走调用 doPaySuccess 方法，反之走调用 doPayFailure 方法
						doPaySuccess();
						// The marketing area picks the currency: 1 gives TWD, 2 gives KRW, and any
						// other value keeps USD. The amount comes from the reply's data and is 0
						// when it is absent.
						String currency = "USD";// USD、TWD 或者 KRW
						int area = getAppInfo().marketingArea;
						if(area == 1){
							currency = "TWD";
						}else if(area == 2){
							currency = "KRW";
						}
						HashMap<String, Object> adPayParams = new HashMap<>();
						adPayParams.put("currency", currency);// 支付的币种，例：USD
						adPayParams.put("amount", data.optDouble("amount",0));// 支付的金额，例，6.00
						adPayParams.put("orderID", orderId);// 订单ID
						adPayParams.put("payType", "googlePay");
						SLog.i("支付成功，amount=" + data.optDouble("amount",0));
						DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject ,adPayParams);
					} else {
						SLog.e("支付失败，error=" + errmsg);
						SError error = SErrorPlatform.getPayError(errmsg);
						doPayFailure(error);
					}
				} catch (Exception e) {
					// On a parse error the failure is reported and, if the Google helper still
					// marks a purchase in progress, purchase() is called again; the failed-request
					// path below does the same.
					SLog.e("支付解析失败，error=" + e.toString());
					SError error = SErrorPlatform.getPayError(e.toString());
					doPayFailure(error);
					if (mGoogle.isPaying) {
						mGoogle.purchase();
					}
				}
			}

			@Override
			public void onFailure(int code, String error) {
				hideProgressDialog();
				SError sError = SErrorPlatform.getPayError(error);
				doPayFailure(sError);
				if (mGoogle.isPaying) {
				mGoogle.purchase();}
			}
		}, true);
	}


	protected void initSDK() {
		// An AsyncTask can be executed only once, so the status check keeps repeated initSDK calls
		// from throwing.
		if (task.getStatus() == AsyncTask.Status.PENDING) task.execute();
		getKeyHash();
		mContext = getActivity();
		// getString throws on a missing key, so if face_book_id is absent googleId is never read
		// and stays empty, which ends init below with the configuration dialog.
		try {
			facebookId = getPlatformSDKParams().getString("face_book_id");
			googleId = getPlatformSDKParams().getString("google_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The key-hash log and the id reads above run on every call (the ad-ID task, an AsyncTask,
		// only on the first). Everything below runs at most once.
		if (isDidCallInitSDK) {
			return;
		}
		// The flag is set before the config checks, so a run that stops at a check is not repeated
		// by later calls.
		isDidCallInitSDK = true;
		mAdjustJsonObject = getPlatformSDKParams();// 后台下发的平台参数，用于广告统计
		DALAdvertiseManager.getInstance().onCreate(getActivity());
		// A direction of 1 maps to portrait and any other value to landscape; a missing app_key or
		// channel id is passed as an empty string.
		DALOverSeasSDK.getInstance().init(getActivity(),
				(SDataCenter.getInstance().getAppInfo().direction == 1) ?
						DALOverSeasSDK.DALPlatformDirection.Portrait :
						DALOverSeasSDK.DALPlatformDirection.Landscape, // 设置屏幕方向
				getPlatformSDKParams().optString("app_key", ""),
				getPlatformSDKParams().optString("custom_channel_id", ""), // 客服渠道号
				getAppInfo().marketingArea, // 当前渠道版本对应的地区，1为台湾，2为韩国
				getAppInfo().language);

		DALOverSeasSDK.setDebugEnable(SDataCenter.getInstance().isDebug());
		DALOverSeasSDK.setLogEnable(SDataCenter.getInstance().isDebug());
		// Called back with the third-party button chosen. Google and Facebook each set mLoginFrom
		// and, on success, send their account data to doLoginVerify; their failures are only
		// logged, and other buttons do nothing. mGoogle is assigned further down, so the Google
		// case relies on the press coming after init reaches that point.
		DALOverSeasSDK.setThirdPartyLoginListener(new DALThirdPartyLoginListener() {
			@Override
			public void onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom loginFrom) {
				switch (loginFrom){
					case Google:
						mLoginFrom = LoginFrom.Google;
						mGoogle.login(new HTGoogleLoginListener() {
							@Override
							public void onHTGoogleLoginFailed(SError error) {
								SLog.e("google login fail. error=" + error.toString());
							}
							@Override
							public void onHTGoogleLoginCompleted(HTGoogleAccount account) {
								SLog.i("google login succeed. account=" + account.toString());
								mLoginFrom = LoginFrom.Google;
								Map<String, String> params = new HashMap<>();
								params.put("id", account.id);
								params.put("account_name", account.accountName);
								params.put("access_token", account.accessToken);
								params.put("id_token", account.idToken);
								params.put("from", FROM_GOOGLE);
								doLoginVerify(params);
							}
						});
						break;
					case FackBook:
						mLoginFrom = LoginFrom.FACEBOOK;
						HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {
							@Override
							public void onHTFaceBookLoginFailed(String error) {
								SLog.e("face login fail. error=" + error.toString());
							}

							@Override
							public void onHTFaceBookLoginCompleted(JSONObject account, String token) {
								mLoginFrom = LoginFrom.FACEBOOK;
								Map<String, String> params = new HashMap<>();
								params.put("id", account.optString("id"));
								params.put("account_name", account.optString("name"));
								params.put("access_token", token);
								params.put("email", account.optString("email"));
								params.put("from", FROM_FACEBOOK);
								doLoginVerify(params);
							}

							@Override
							public void onHTFaceBookLoginCancel(String error) {
								SLog.e("face login fail. error=" + error.toString());
							}
						});
						// The Facebook result arrives through onActivityResult, which forwards it
						// to the callback manager while mLoginFrom is FACEBOOK.
						HTFacebookLoginController.getInstance().login((Activity)mContext);
						break;
					default:
						break;
				}
			}
		});
		if(googleId.isEmpty()) {
			DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_configurte_error"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					doPlatformExit();
				}
			});
			SError error = SErrorPlatform.getInitFailure(DALUtils.getStringByR("s_configurte_error"));
			doInitSDKFailure(error);
			return;
		}
		mGoogleServerClientId = googleId;
		mFaceBookAdsAppID = facebookId;
		// The app's facebook_app_id string resource must exist and match face_book_id from the
		// params; a resource of "123" against a param of "124" shows the dialog. This path returns
		// without reporting either init success or failure.
		int facebookAppIdResId = mContext.getResources().getIdentifier("facebook_app_id", "string", DALDataCenter.getInstance().mContext.getPackageName());
		String appId = facebookAppIdResId == 0 ? null : mContext.getResources().getString(facebookAppIdResId);
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(mFaceBookAdsAppID) || !appId.equals(mFaceBookAdsAppID)){
			DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_configurte_error"),
					"please set Facebook ID in assets and string.xml", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					doPlatformExit();
				}
			});
			return;
		}
		// From here on mGoogle is set, which doPay, setRoleInfo and the Google login button rely
		// on.
		mGoogle = HTGoogle.getInstance();
		mGoogle.init(mContext, mGoogleServerClientId);
		mGoogle.initGooglePay(mContext, getPlatformSDKParams().optString("pay_key"), new HTGooglePayListener() {
			@Override
			public void onHTGooglePayCompleted(IabResult result, Purchase purchase) {
				hideProgressDialog();
				// A failed billing result only closes the dialog; no failure is reported on this
				// path.
				if (result.isFailure()) {
					return;
				}
				doPayVerify(purchase);
			}
			@Override
			public void onHTGooglePayFailed(SError error) {
				SError sError = SErrorPlatform.getPayError(error.message);
				doPayFailure(sError);
				hideProgressDialog();
				HTGoogleLog.send(mContext, "onHTGooglePayFailed", error.message);
				SUtils.showToast(mContext, error.message);
			}
			@Override
			public void onGooglePayQueryCompleted(IabResult result, Purchase purchase) {
				hideProgressDialog();
				doPayVerify(purchase);
			}
		});
		// When the account SDK posts a user registration, its userObject is cast to String and
		// sent to the ad manager as the registering user's id.
		DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", new DALNotificationListener() {
			@Override
			public void onHTNotificationReceived(DALNotification notification) {
				HashMap<String, Object> params = new HashMap<>();
				params.put("userid", (String)notification.userObject);
				DALAdvertiseManager.getInstance().onRegister(mAdjustJsonObject, params);
			}
		});
		doInitSDKSuccess();
	}

	/**
	 * Before init has succeeded, this only starts initSDK and no login is attempted;
	 * isDidCallLogin is set in both cases.
	 */
	public void doLogin() {
		super.doLogin();
		isDidCallLogin = true;
		if (isInitSucceed) {
			DALOverSeasSDK.getInstance().doLogin(new DALLoginListener() {
				@Override
				public void onLoginFailed(DALError error) {
					SLog.e("登录失败，" + error.message);
					doLoginFailure(SErrorPlatform.getLoginFailure());
				}
				@Override
				public void onLoginCompleted(DALUser user) {
					if (user == null) { // a success reply that carried no user
						doLoginFailure(SErrorPlatform.getLoginFailure());
						return;
					}
					SLog.e("登录成功，uid=" + user.userId);
					mLoginFrom = LoginFrom.HeiTao;
					Map<String, String> params = new HashMap<>();
					params.put("uid", user.userId);
					params.put("token", user.token);
					params.put("time", user.time);
					params.put("from", FROM_HEITAO);
					doLoginVerify(params);
				}
			});
		} else {
			initSDK();
		}
	}

	/**
	 * Reports the logout first, then starts a new login through the same path as doLogin.
	 */
	public void doAccountSwitch() {
		super.doAccountSwitch();
		doAccountSwitchLogoutSuccess();
		doLogin();
	}

	/**
	 * 充值接口，若成功走 doPaySuccess 方法，失败走 doPayFailure 方法
	 *
	 * @param payOrder 订单信息，包含订单号等
	 */
	protected void doPay(final SPayOrder payOrder) {
		orderId = payOrder.orderId;
		showProgressDialog(DALUtils.getStringByR("s_purchase_processing"));
		HTGooglePayInfo info = new HTGooglePayInfo();
		// getString and getInt throw at the first missing key, which leaves that field and later
		// ones at their defaults; pay still runs with whatever was set.
		try {
			info.sku = payOrder.jsonSDK.getString("sku");
			info.type = payOrder.jsonSDK.getInt("type");
			info.amount = payOrder.jsonSDK.getInt("amount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result comes back through the pay listener set in initSDK, which closes the dialog
		// and starts doPayVerify.
		mGoogle.pay(info, orderId);
	}

	/**
	 * Adds the channel to the base class's order-creation params.
	 */
	protected Map<String, String> getCreatePayOrderParams() {
		Map<String, String> params = super.getCreatePayOrderParams();
		params.put("from", FROM_GOOGLE);
		return params;
	}

	/**
	 * 退出，主要是相应用户点击退出按钮，或者返回键
	 */
	public void doExit() {
		super.doExit();

		doGameExit();
	}

	/**
	 * 初始化 防沉迷
	 */
	protected void doPlatformAntiAddiction() {
		// Reports the value 2 at once, without any query.
		doAntiAddictionQuerySuccess(2);
	}

	/**
	 * 游戏告知平台账号信息等
	 */
	public void setRoleInfo(final Map<String, String> roleInfo) {
		super.setRoleInfo(roleInfo);
		// Each call asks Google for unfinished purchases, which reach doPayVerify through
		// onGooglePayQueryCompleted. A new role also sends a create-role event that carries the
		// logged-in user's id.
		mGoogle.queryPurchase();
		if (this.roleInfo.isNewRole) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("roleLevel", this.roleInfo.roleLevel + "");
			params.put("roleId", this.roleInfo.roleId);
			params.put("roleName", this.roleInfo.roleName);
			params.put("userid", this.user.userId);
			DALAdvertiseManager.getInstance().onCreateRole(params);
		}
	}

	/**
	 * 角色升级
	 */
	public void onRoleLevelUpgrade(int newLevel) {
		// Level changes go to the ad manager's onFinishGuide event with the new level and the user
		// id.
		super.onRoleLevelUpgrade(newLevel);
		HashMap<String, Object> params = new HashMap<>();
		params.put("newLevel", newLevel);
		params.put("userid", user.userId);
		DALAdvertiseManager.getInstance().onFinishGuide(mAdjustJsonObject, params);
	}

	/**
	 * 游戏生命周期相关回调
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DALAdvertiseManager.getInstance().onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DALAdvertiseManager.getInstance().onResume(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGoogle != null)
			mGoogle.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only while the Facebook channel is active and no user is logged in; an exception
		// from the callback manager is reported as a login failure.
		if (mLoginFrom == LoginFrom.FACEBOOK && getUser() == null) {
			try {
				HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
			} catch (Exception error) {
				doLoginFailure(SErrorPlatform.getLoginFailure());
			}
		}
		// Google always sees the result, whatever the login channel, once init has set it up.
		if (mGoogle != null)
			mGoogle.onActivityResult(requestCode, resultCode, data);
		if (10001 == requestCode) {
			hideProgressDialog();
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 返回自定义的一些参数，如果没有额外的参数请返回一个 空的 Map
	 *
	 * @return params 自定义的参数
	 */
	public Map<String, String> getCustomRequestParams() {
		Map<String, String> params = new HashMap<>();
		try {
			// appkey is added only when the app has meta-data and app_key is non-empty. gaid is
			// added only alongside it, and only once the ad-ID task has stored a non-empty id, so
			// before the task finishes the params hold just appkey.
			ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				String appKey = getPlatformSDKParams().optString("app_key", "");
				if (appKey != null && appKey.length() != 0) {
					params.put("appkey", appKey);
					if(!TextUtils.isEmpty(advertisingId)){
						params.put("gaid", advertisingId);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Turns null into an empty string so that every verify parameter is present.
	 */
	private String getSafetyValue(String value) {
		return value == null ? "" : value;
	}

	@Override
	public String getPlatformKey() {
		return FROM_GOOGLE;
	}

	@Override
	public String getPlatformSDKVersion() {
		return "4.0";
	}
}
