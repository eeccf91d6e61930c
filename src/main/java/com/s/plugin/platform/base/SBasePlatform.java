/*
 * Base for platform plugins that links a channel SDK to the game module. init loads the SDK
 * parameters, builds the pay callback URL, has the subclass start its SDK, then sends an init
 * statistic and starts the request cache. Login results go through SLoginVerifyHandler to
 * onLoginVerifySuccess or onLoginVerifyFailure. doPay checks and completes the pay info, then has
 * SPayOrderHandler create a server order before web pay or the subclass doPay(SPayOrder) runs.
 * Outcomes reach the game as numbered events through callback. The user, loginVerify, roleInfo and
 * payInfo fields are shared state that clearTempData resets on release and logout.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.language.SLanguage;
import com.s.core.module.SModuleManager;
import com.s.core.network.SRequestCacheManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台接口基类
 */
public abstract class SBasePlatform extends SBasePluginPlatform implements SIPlatformFinal,
		SLoginVerifyListener, SCreatePayOrderListener {
	/**
	 * 初始化事件标签
	 */
	private static final String LABEL_INIT = "init";
	/**
	 * 角色事件标签
	 */
	private static final String LABEL_ROLE = "role";
	/**
	 * 角色升级事件标签
	 */
	private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";
	/**
	 * 角色名称更改事件标签
	 */
	private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";
	/**
	 * 防沉迷系统事件标签
	 */
	private static final String LABEL_ANTI_ADDICTION = "certification";
	/**
	 * 是否已初始化成功
	 */
	protected boolean isInitSucceed;
	/**
	 * 是否调用了初始化
	 */
	protected boolean isDidCallInitSDK;
	/**
	 * 是否调用了登录
	 */
	protected boolean isDidCallLogin;
	/**
	 * 是否调试模式
	 */
	protected final boolean isDebug = SDataCenter.getInstance().isDebug();
	/**
	 * 登录验证信息
	 */
	protected SLoginVerify loginVerify;
	/**
	 * 用户信息
	 */
	protected SUser user;
	/**
	 * 角色信息
	 */
	protected SRoleInfo roleInfo;
	/**
	 * 支付信息
	 */
	protected SPayInfo payInfo;
	/**
	 * 平台SDK参数信息
	 */
	protected JSONObject jsonSDKParams;
	/**
	 * 支付回调地址
	 */
	protected String callbackURL;
	/**
	 * 悬浮按钮位置
	 */
	protected int hoverButtonLocation = 1;
	/**
	 * 是否已重新进行了登录
	 */
	private boolean reLogin;

	@Override
	public void init(Activity act) {
		super.init(act);

		// 显示闪屏
		showSplash();

		// Loaded eagerly here; getPlatformSDKParams reloads it lazily if release() has set it to
		// null.
		this.jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());

		// Joined without separators beyond "/pay/": with shortName "abc" and platform key "xyz"
		// the URL is the API URL followed by "abc/pay/xyz".
		this.callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();
		if (SDataCenter.getInstance().isDebug())
			SUtils.showToast(getActivity(), "现在正在使用调试模式");
		
		// The subclass reports the outcome through doInitSDKSuccess or doInitSDKFailure; the init
		// statistic below is sent as soon as initSDK returns, whatever that outcome.
		initSDK();

		// 统计内容
		sendStatisticsData(LABEL_INIT, null);

		// 启动请求失败缓存系统
		SRequestCacheManager.getInstance().init(getActivity());
		SRequestCacheManager.getInstance().startAll();
	}

	/**
	 * 通用SDK初始化
	 */
	protected abstract void initSDK();

	@Override
	public void setRoleInfo(Map<String, String> role) {
		super.setRoleInfo(role);

		// The role is stored before validation and stays stored even when a check below fails.
		this.roleInfo = new SRoleInfo(role);
		String errMsg = null;

		// Each failing check overwrites errMsg, so only the last failure is reported: with no user
		// and an empty roleId, the roleId message wins.
		if (getUser() == null)
			errMsg = "还未登录成功?";

		if (role == null || this.roleInfo == null)
			errMsg = "角色信息为空";
		if (this.roleInfo.roleId == null || this.roleInfo.roleId.length() <= 0)
			errMsg = "角色信息->角色ID为空";
		if (this.roleInfo.roleName == null || this.roleInfo.roleName.length() <= 0)
			errMsg = "角色信息->角色名为空";
		if (this.roleInfo.roleLevel <= 0)
			errMsg = "角色信息->角色等级小于或等于0";
		if (this.roleInfo.roleVipLevel < 0)
			errMsg = "角色信息->角色VIP等级小于0";
		if (this.roleInfo.zoneId == null || this.roleInfo.zoneId.length() <= 0)
			errMsg = "角色信息->区服ID为空";
		if (this.roleInfo.zoneName == null || this.roleInfo.zoneName.length() <= 0)
			errMsg = "角色信息->区服名为空";
		if (0 > this.roleInfo.balance)
			errMsg = "角色信息->用户游戏币余额不能小于0";

		// The raw value must be present and parse to exactly 0 or 1.
		String isNewRoleValue = role.get("isNewRole");
		if (isNewRoleValue == null) {
			errMsg = "角色信息->是否新角色为空";
		} else {
			int isNewRole;
			try {
				// "2" parses but fails the check below; "abc" becomes -1 and fails the same way.
				isNewRole = Integer.parseInt(isNewRoleValue);
			} catch (NumberFormatException e) {
				isNewRole = -1; // not a number: reported below as neither 0 nor 1
			}
			if (isNewRole != 0 && 1 != isNewRole)
				errMsg = "角色信息->是否新角色只能传0或1";
		}

		// Debug builds throw; other builds only show a toast and continue to send the role
		// statistic.
		if (errMsg != null) {
			if (this.isDebug)
				throw new RuntimeException(errMsg);
			else
				SUtils.showToast(getActivity(), errMsg);
		}

		Map<String, String> params = new HashMap<String, String>();
		if (this.roleInfo != null) {
			params.put("level", "" + this.roleInfo.roleLevel);
			// Uses the isNewRole parsed by SRoleInfo, not the value checked above.
			params.put("isnew", this.roleInfo.isNewRole ? "1" : "0");
		}
		sendStatisticsData(LABEL_ROLE, params);
	}

	@Override
	public void onRoleLevelUpgrade(int roleLevel) {
		super.onRoleLevelUpgrade(roleLevel);

		// The cached role is only updated if setRoleInfo ran before; the statistic then carries
		// the new level through sendStatisticsData.
		if (this.roleInfo != null)
			this.roleInfo.roleLevel = roleLevel;

		sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
	}

	@Override
	public void onRoleNameUpdate(String roleName) {
		super.onRoleNameUpdate(roleName);

		if (this.roleInfo != null)
			this.roleInfo.roleName = roleName;

		sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
	}

	@Override
	protected void release() {
		super.release();

		// Release also drops login, role and pay state through clearTempData.
		this.jsonSDKParams = null;

		clearTempData();
	}

	@Override
	public boolean hasPlatformUserCenter() {
		return false;
	}

	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);
		// Kept in the protected field for subclasses; it defaults to 1 until set.
		this.hoverButtonLocation = location;
	}

	/**
	 * 执行登录验证
	 */
	protected final void doLoginVerify(Map<String, String> loginResult) {
		// Constructing the handler starts verification with this object as listener, so the result
		// arrives at onLoginVerifySuccess or onLoginVerifyFailure.
		new SLoginVerifyHandler(getActivity(), loginResult, this);
	}

	@Override
	public void onLoginVerifySuccess(SLoginVerify loginVerify) {
		// 保存结果
		this.loginVerify = loginVerify;
		this.user = loginVerify.user;

		// Event 3 is login success; from here getUser is non-null, which setRoleInfo and doPay
		// check.
		callback(3, this.user.getPropertys());
	}

	@Override
	public final void onLoginVerifyFailure(SError err) {
		// Code 30000 causes one channel re-login; a second 30000 before clearTempData resets
		// reLogin shows the message and reports event 4. Other codes fail at once.
		if (err.code == 30000) {
			// 再次执行渠道登录，仅重试一次
			if (this.reLogin) {
				SUtils.showToast(getActivity(), err.message);
				doLoginFailure(err);
			} else {
				doLogin();
				this.reLogin = true;
			}
		} else {
			doLoginFailure(err);
		}
	}

	@Override
	public void onGameUpdate(SAppUpdateInfo appUpdateInfo) {
		// Event 12 passes update info, or null properties when none is given.
		callback(12, appUpdateInfo != null ? appUpdateInfo.getPropertys() : null);
	}
	
	@Override
	public final void onActivateCanceled() {
		// A canceled activation is reported as a platform exit, event 9.
		doPlatformExit();
	}

	@Override
	public final void doPay(Map<String, String> payInfo) {
		super.doPay(payInfo);

		// As in setRoleInfo, the last failing check decides the message; any failure sends event 8
		// and no order is requested.
		this.payInfo = new SPayInfo(payInfo);
		String errMsg = null;

		if (payInfo == null)
			errMsg = "支付信息为空";
		if (getUser() == null)
			errMsg = "未登录状态不能支付";
		if (0.0f >= this.payInfo.productPrice)
			errMsg = "支付信息中productPrice必须大于0";
		if (this.payInfo.productCount <= 0)
			errMsg = "支付信息中productCount必须大于0";
		if (this.payInfo.coinRate <= 0)
			errMsg = "支付信息中coinRate必须大于0";
		if (this.roleInfo == null)
			errMsg = "角色信息为空，未调用setRoleInfo?";

		if (errMsg != null) {
			doPayFailure(SErrorPlatform.getPayError(errMsg));
			return;
		}

		// 处理productId
		if (this.payInfo.productId == null || this.payInfo.productId.length() <= 0)
			this.payInfo.productId = getAppInfo().shortName + "_" + this.payInfo.productType + "_" + this.payInfo.productPrice
					* this.payInfo.productCount;

		if (this.payInfo.productName == null || this.payInfo.productName.length() <= 0) {
			// Type 0 names the coin total: price 6.0, count 1, coinRate 10 gives "60.0" plus
			// coinName. Types 1 to 5 name a card by its yuan amount and replace coinName; type 6
			// is fixed; other types keep the empty name.
			switch (this.payInfo.productType) {
			case 0:
				this.payInfo.productName = (this.payInfo.productPrice * this.payInfo.productCount * this.payInfo.coinRate)
						+ this.payInfo.coinName;
				break;
			case 1:
				this.payInfo.productName = (this.payInfo.productPrice * this.payInfo.productCount) + "元月卡";
				this.payInfo.coinName = "月卡";
				break;
			case 2:
				this.payInfo.productName = (this.payInfo.productPrice * this.payInfo.productCount) + "元周卡";
				this.payInfo.coinName = "周卡";
				break;
			case 3:
				this.payInfo.productName = (this.payInfo.productPrice * this.payInfo.productCount) + "元季卡";
				this.payInfo.coinName = "季卡";
				break;
			case 4:
				this.payInfo.productName = (this.payInfo.productPrice * this.payInfo.productCount) + "元年卡";
				this.payInfo.coinName = "年卡";
				break;
			case 5:
				this.payInfo.productName = (this.payInfo.productPrice * this.payInfo.productCount) + "元终身卡";
				this.payInfo.coinName = "终身卡";
				break;
			case 6:
				this.payInfo.productName = "福利";
				this.payInfo.coinName = "福利";
				break;
			}
		}

		// The description is the localized "buy" text followed by the product name.
		if (this.payInfo.productDesc == null || this.payInfo.productDesc.length() <= 0)
			this.payInfo.productDesc = SLanguage.getInstance().getLocalizedString("buy") + this.payInfo.productName;

		// 请求服务器订单号，获取到订单后再执行渠道支付
		Map<String, String> payParams = getCreatePayOrderParams();
		// The server order result comes back to onCreatePayOrderSuccess or
		// onCreatePayOrderFailure.
		new SPayOrderHandler(getActivity(), payParams, this);
	}

	/**
	 * 获取创建订单时传给服务器的其他参数
	 */
	protected Map<String, String> getCreatePayOrderParams() {
		SMap<String, String> params = new SMap<String, String>();
		if (this.user != null)
			params.put("uid", this.user.userId);
		if (this.roleInfo != null) {
			// A non-empty zoneId in the pay info overrides the role's zone for psid, while psname
			// still comes from the role.
			String zoneId = this.payInfo.zoneId;
			if (zoneId == null || zoneId.length() <= 0)
				zoneId = this.roleInfo.zoneId;
			params.put("roleid", this.roleInfo.roleId);
			params.put("rolename", this.roleInfo.roleName);
			params.put("level", "" + this.roleInfo.roleLevel);
			params.put("psid", zoneId);
			params.put("psname", this.roleInfo.zoneName);
		}
		if (this.payInfo != null) {
			// Sent as the float total, e.g. price 6.0 times count 10 gives "60.0".
			params.put("amount", "" + (this.payInfo.productPrice * this.payInfo.productCount));
			params.put("extinfo", this.payInfo.extendInfo);
			params.put("paytype", "" + this.payInfo.productType);
		}
		return params.getMap();
	}

	/**
	 * 执行支付
	 */
	protected abstract void doPay(SPayOrder payOrder);

	@Override
	public final void onCreatePayOrderSuccess(SPayOrder payOrder) {
		// When the server chooses web pay, only a web view opens and this class sends no pay
		// event.
		if (payOrder.isUseWebPay)
			SUtils.openWebView(getActivity(), payOrder.webPayURL);
		else
			doPay(payOrder);
	}

	@Override
	public void onCreatePayOrderFailure(SError err) {
		doPayFailure(err);
	}

	/**
	 * 平台防沉迷认证
	 */
	protected abstract void doPlatformAntiAddiction();

	@Override
	public void doAntiAddictionQuery() {
		// Without a verified login nothing happens and no event is sent; status 1 asks the
		// platform, any other status reports result 2 directly.
		if (this.loginVerify != null) {
			if (1 == this.loginVerify.antiAddictionEnabledStatus)
				doPlatformAntiAddiction();
			else
				doAntiAddictionQuerySuccess(2);
		}
	}

	@Override
	public Map<String, String> getCustomRequestParams() {
		// Subclasses override this to add request parameters; the default adds none.
		return null;
	}

	/**
	 * 执行登录失败
	 */
	protected final void doLoginFailure(SError err) {
		// Event codes: 1/2 init, 3/4 login, 5/6 account switch, 7/8 pay, 9 platform exit, 10 game
		// exit, 12 update, 13/14 anti-addiction, 100 custom function.
		callback(4, err != null ? err.getPropertys() : null);
	}

	/**
	 * 执行登出成功
	 */
	protected final void doAccountSwitchLogoutSuccess() {
		// State is cleared before event 5, so getUser is null when the game receives it.
		clearTempData();
		callback(5, null);
	}

	/**
	 * 执行登出失败
	 */
	protected final void doAccountSwitchFailure(SError err) {
		callback(6, err != null ? err.getPropertys() : null);
	}

	/**
	 * 执行支付成功
	 */
	protected final void doPaySuccess() {
		callback(7, null);
	}

	/**
	 * 执行支付失败
	 */
	protected final void doPayFailure(SError err) {
		callback(8, err != null ? err.getPropertys() : null);
	}

	/**
	 * 执行平台退出
	 */
	protected final void doPlatformExit() {
		callback(9, null);
	}

	/**
	 * 执行游戏退出
	 */
	protected final void doGameExit() {
		callback(10, null);
	}

	/**
	 * 执行SDK初始化成功
	 */
	protected final void doInitSDKSuccess() {
		// A login requested before init finished (isDidCallLogin) is replayed once init succeeds.
		this.isInitSucceed = true;
		callback(1, null);

		if (this.isDidCallLogin)
			doLogin();
	}

	/**
	 * 执行SDK初始化失败
	 */
	protected final void doInitSDKFailure(SError err) {
		this.isInitSucceed = false;
		callback(2, err != null ? err.getPropertys() : null);
	}

	/**
	 * 防沉迷查询成功，返回查询结果
	 * 
	 * @param type
	 *            防沉迷状态类型
	 */
	protected final void doAntiAddictionQuerySuccess(int type) {
		// 统计内容
		if (this.user != null && this.loginVerify != null && 1 == this.loginVerify.antiAddictionEnabledStatus) {
			// The statistic is only sent when the user is known and anti-addiction is enabled;
			// event 13 with the result type is sent in every case.
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", this.user.userId);
			params.put("is_adult", "" + type);
			sendStatisticsData(LABEL_ANTI_ADDICTION, params);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("result", "" + type);
		callback(13, params);
	}

	/**
	 * 防沉迷查询失败
	 */
	protected final void doAntiAddictionQueryFailure(SError err) {
		callback(14, err != null ? err.getPropertys() : null);
	}
	
	/**
	 * 执行某个有自定回调的平台功能<br>
	 * 回调参数中包含funcName及自定义参数
	 * 
	 * @param funcName
	 *            函数名称
	 * @param properties
	 *            自定义参数
	 */
	protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> properties) {
		// funcName is put first, so a "funcName" key in properties replaces it.
		Map<String, String> callbackProperties = new HashMap<String, String>();
		callbackProperties.put("funcName", funcName);
		if (properties != null && properties.size() > 0)
			callbackProperties.putAll(properties);

		callback(100, callbackProperties);
	}

	/**
	 * 发送统计内容
	 */
	private void sendStatisticsData(String label, Map<String, String> params) {
		// 统计内容
		SMap<String, String> statisticsParams = new SMap<String, String>(params);
		// Role and user values replace any caller entries with the same keys.
		if (this.roleInfo != null) {
			statisticsParams.put("roleid", this.roleInfo.roleId);
			statisticsParams.put("rolename", this.roleInfo.roleName);
			statisticsParams.put("psid", this.roleInfo.zoneId);
			statisticsParams.put("psname", this.roleInfo.zoneName);
			statisticsParams.put("rolelevel", "" + this.roleInfo.roleLevel);
		}
		if (this.user != null) {
			statisticsParams.put("uid", this.user.userId);
			statisticsParams.put("puid", this.user.platformUserId);
		}
		SAnalytics.sendData(getActivity(), label, statisticsParams.getMap());
	}

	/**
	 * 获取应用信息
	 */
	protected final SAppInfo getAppInfo() {
		return SDataCenter.getInstance().getAppInfo();
	}

	@Override
	public final Map<String, String> getUser() {
		// Returns the user's property map, or null before login verification or after
		// clearTempData.
		return this.user != null ? this.user.getPropertys() : null;
	}

	/**
	 * 清除临时数据
	 */
	protected void clearTempData() {
		this.loginVerify = null;
		this.user = null;
		this.roleInfo = null;
		this.payInfo = null;
		// Resetting reLogin lets the next login retry once more on code 30000.
		this.reLogin = false;
	}

	/**
	 * 回调游戏端Module
	 */
	private void callback(int event, Map<String, String> properties) {
		// Events go to the module registered under SIPlatformFinal, which passes them to the game.
		SModuleManager.getInstance().getModule(SIPlatformFinal.class)._callback(event, properties);
	}

	/**
	 * 默认显示统一闪屏图片方法
	 */
	private void showSplash() {
		InputStream stream = null;
		try {
			// A missing splash asset only logs a warning and no splash is shown.
			stream = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException e) {
			SLog.w("未放置闪屏图片");
		}

		if (stream != null) {
			final Bitmap bitmap = BitmapFactory.decodeStream(stream);
			try {
				stream.close();
			} catch (IOException e) {
			}
			final ImageView imageView = new ImageView(getActivity());

			imageView.setImageBitmap(bitmap);
			// The image is laid over the content with the window's layout attributes and stretched
			// to fit.
			getActivity().addContentView(imageView, getActivity().getWindow().getAttributes());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// Handler() binds to the calling thread's Looper; after 2000 ms the view is hidden
			// with GONE but stays in the hierarchy.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imageView.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}
	
	protected JSONObject getPlatformSDKParams() {
		// Reloads the parameters when release() has cleared them or init has not run.
		if (this.jsonSDKParams == null)
			this.jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		return this.jsonSDKParams;
	}

}
