/*
 * Connects a Cocos2d-x game to the Spade SDK. Native code calls the static methods here, and most
 * of them move to the UI thread before calling the SDK's login, account-switch, payment,
 * role-report and exit APIs. SDK outcomes arrive in the two listeners that init(Activity)
 * installs. These update the static session fields and pass a numeric result plus text to
 * resultCallback, which queues the native callBack on the GL thread under the function ID saved by
 * init(String, int). init(Activity) has to run first, because nearly every method uses mActivity.
 * Helpers for sharing, screen capture, opening links, saving images and JSON action messages in
 * both directions sit alongside.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.heartsnet.dal.ml.R;
import com.heitao.framework.SpadeSDK;
import com.heitao.framework.SpadeSDKListener;
import com.heitao.framework.platform.SpadeSDKPlatform;
import com.heitao.framework.share.SpadeSDKShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixbetra.SDK.activity.ActivityUtils;
import org.ixbetra.SDK.share.SUserInfo;
import org.ixbetra.SDK.share.ScreenShotActivity;
import org.ixbetra.SDK.share.ScreenShotListenManager;

public class HeitaoSdkManager {
	protected static final String TAG = "HeitaoSDK";
	public static String Tag = "DAL";
	/**
	 * Result codes that native code receives as retCode; it tells outcomes apart only by these
	 * numbers, so changing a value changes which outcome the native side thinks happened.
	 */
	private static int LOGIN_IN_SUCESS = 1;
	private static int LOGIN_IN_FAIL = 2;
	private static int LOGIN_OUT_SUCESS = 3;
	private static int LOGIN_OUT_FAIL = 4;
	private static int PAY_SUCESS = 5;
	private static int PAY_FAIL = 6;
	private static int SHARE_SUCCESS = 7;
	private static int SHARE_FAIL = 8;
	private static int ANTI_ADDICATION = 9;
	private static int ANTI_ADDICATION_FAIL = 10;
	private static int ACCELEROMETER_NOTICE = 9;
	private static int CLIENT_TO_LUA = 22;
	private static int GET_PHONENUM_SUCCESS = 13;
	private static int LOGIN_SHARE_SUCESS = 7;
	private static int LOGIN_SHARE_FAIL = 8;
	private static int KEY_BACK = 99;
	private static int EXIT_GAME = 100;
	private static int KEYBOARD_UP = 57;

	/**
	 * Set by luaToClient's InvitationCode action and copied into SUserInfo at the same time.
	 */
	private static String inviteCode;

	/**
	 * Implemented in the native library; resultCallback gives it the stored function ID, a result
	 * code and a message that may be null.
	 */
	private static native void callBack(int callBackFunctionId, int retCode,
			String msg);

	/**
	 * Saved by init(String, int) and sent with every result. It stays at the int default of 0
	 * until that call.
	 */
	private static int fuctionID;
	/**
	 * Set by init(Activity); every runOnUiThread call below dereferences it, so those methods need
	 * init(Activity) to have run.
	 */
	private static Activity mActivity;

	/**
	 * Session values filled in by the login-success callback. They are empty strings until then,
	 * and the plain getters below return them unchanged.
	 */
	public static String token = "";
	public static String custom = "";
	public static String heitaoPlatformId;
	public static String userid = "";
	/**
	 * Default platform ID; getplatformId replaces it with the manifest value or "0".
	 */
	public static String platformId = "80101";

	public static String platformUserId = "";
	/**
	 * Becomes true on listener type 3 and false on types 4 and 5; isLogined reports it.
	 */
	private static boolean _isLogin = false;

	public static void init(Activity activity) {
		mActivity = activity;
		System.out.println("-----初始化黑桃SDK----");

		// Turns the SDK's numeric callback types into this class's result codes and session state;
		// types without a case only reach the log line below.
		SpadeSDKPlatform.getInstance().setListener(new SpadeSDKListener() {
			@Override
			public void onCallBack(int type, Map<String, String> map) {
				String msg = null;
				switch (type) {
				case 1:
					msg = "初始化成功回调";
					break;
				// When initialization fails, init is called again with the same game info that
				// init(Activity) sends, so a failing retry lands back in this case.
				case 2:
					msg = "初始化失败回调";
					HashMap<String, String> info = new HashMap<String, String>();
					info.put("name", "约战：精灵再临");// 游戏的中文名称
					info.put("shortName", "yhdzz");
					info.put("direction", "0");
					info.put("marketingArea", "1");
					info.put("language", "0");
					SpadeSDK.getInstance().init(mActivity, info);
					break;
				case 3:
					System.out.println("登录成功");
					// Reads userId, platformUserId, platformId, token and extend from map; a
					// missing key leaves null in the matching field.
					userid = map.get("userId");
					// The uid is also stored in SUserInfo so the share and screenshot components
					// can read it.
					SUserInfo.getInstance().setUid(userid);

					platformUserId = map.get("platformUserId");
					heitaoPlatformId = map.get("platformId");
					token = map.get("token");
					custom = map.get("extend");
					_isLogin = true;
					resultCallback(LOGIN_IN_SUCESS, "登录成功");
					msg = "登录成功回调";
					break;
				case 4:
					System.out.println("登录失败");
					_isLogin = false;
					if (map != null) {
						resultCallback(LOGIN_IN_FAIL, map.toString());
					} else
						resultCallback(LOGIN_IN_FAIL, null);
					msg = "登录失败回调";
					break;
				case 5:
					_isLogin = false;
					// Clearing the platform ID turns showAnnouncement into a no-op and keeps
					// inviteComments from opening the store until the next login.
					heitaoPlatformId = null;
					resultCallback(LOGIN_OUT_SUCESS, "注销成功");
					msg = "账号注销成功回调";
					break;
				case 6:
					if (map != null) {
						resultCallback(LOGIN_OUT_FAIL, map.toString());
					} else
						resultCallback(LOGIN_OUT_FAIL, null);
					msg = "帐号切换失败回调";
					break;
				case 7:
					resultCallback(PAY_SUCESS, "支付成功");
					msg = "支付成功回调";
					break;
				case 8:
					if (map != null) {
						resultCallback(PAY_FAIL, map.toString());
					} else
						resultCallback(PAY_FAIL, null);
					msg = "支付失败回调";
					break;
				// Type 9 means the platform already handled exit, so EXIT_GAME goes straight to
				// native code; type 10 instead shows this class's own confirmation dialog.
				case 9:
					System.out.println("第三方 SDK 退出");
					resultCallback(EXIT_GAME, "第三方 SDK 退出");
					msg = "第三方平台退出，请直接退出游戏";
					break;
				case 10:
					System.out.println("游戏");
					showExitGameDialog();
					msg = "游戏自己退出，请调起自己的退出框";
					break;
				case 13:
					Log.d(Tag, "SDKCallBack..:  " + map.toString());
					// Only the "result" entry is forwarded, not the whole map.
					resultCallback(ANTI_ADDICATION, map.get("result").toString());
					msg = "防成谜查询成功回调";
					break;
				case 14:
					if (map != null) {

						resultCallback(ANTI_ADDICATION_FAIL, map.toString());
					} else
						resultCallback(ANTI_ADDICATION_FAIL, null);
					msg = "防成谜查询失败回调";
					break;

				}
				// the login result carries the session token, which is not logged
				Log.d("HeitaoSDK","msg:" + msg + "\t result:" + (null != map && !map.containsKey("token") ? map.toString() : null));
			}
		});

		// Share outcomes: type 0 forwards the socialId text, and type 1 forwards the whole map as
		// text.
		SpadeSDKShare.getInstance().setListener(new SpadeSDKListener() {
			@Override
			public void onCallBack(int type, Map<String, String> map) {
				switch (type) {
				case 0:
					// The log line parses socialId as an int, so a missing or non-numeric value
					// throws NumberFormatException before the success result is sent.
					Log.d("HeitaoSDK", "socialId:"+ Integer.parseInt(map.get("socialId")) + "\t"+ map.toString());
					HeitaoSdkManager.resultCallback(SHARE_SUCCESS, map.get("socialId"));
					break;

				case 1:
					Log.e("HeitaoSDK", map.toString());
					HeitaoSdkManager.resultCallback(SHARE_FAIL, map.toString());
					break;
				}
			}
		});
		// The same game info is rebuilt in the init-failure case above, so the two maps must be
		// edited together.
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("name", "约战：精灵再临");// 游戏的中文名称
		info.put("shortName", "yhdzz");
		info.put("direction", "0");
		info.put("marketingArea", "1");
		info.put("language", "0");
		SpadeSDK.getInstance().setDebug(false);
		SpadeSDK.getInstance().init(mActivity, info);

		System.out.println("----初始化黑桃SDK end----");
	}

	/**
	 * 上报角色名称到SDK
	 * 
	 * @param roleName
	 */
	public static void _roleNameChanged(final String roleName) {

		// Makes the same SDK call as roleNameChanged but does not update SUserInfo.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
			}
		});
	}

	/**
	 * The query's outcome comes back through listener type 13 (success) or 14 (failure).
	 */
	public static void doAntiAddicationQuery() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().doAntiAddictionQuery();
			}
		});
	}

	public static void onGetPhoneNumberSuccess(String phoneNumber) {
		resultCallback(GET_PHONENUM_SUCCESS, phoneNumber);
	}

	public static void onKeyboardUp(String content) {
		resultCallback(KEYBOARD_UP, content);
	}

	/**
	 * Only logs and echoes the ID; unlike init(String, int), it does not store it.
	 */
	public static String setTestFuctionID(int callBackFunctionId) {
		System.out.println("callBackFunctionId2 = " + callBackFunctionId);
		return ("fuctionid2 = " + callBackFunctionId);
	}

	/**
	 * Stores the callback ID that every later resultCallback sends; the returned string just
	 * echoes the inputs.
	 */
	public static String init(String desc, int callBackFunctionId) {
		System.out.println("callBackFunctionId = " + callBackFunctionId);
		fuctionID = callBackFunctionId;
		return ("desc = " + desc + "   fuctionid = " + callBackFunctionId);
	}

	public static boolean isLogined() {
		Log.d(Tag, "isLogined...");
		return _isLogin;
	}
	
	/**
	 * Queues the native call on the GL renderer thread, so native code always receives results on
	 * that thread whatever thread produced them; nResult and desc are captured as final for the
	 * Runnable.
	 */
	public static void resultCallback(final int nResult, final String desc) {
		Log.d(Tag, "result SDKCallBack ...." +desc);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				Log.d(Tag, "SDKCallBack....fuctionID:  "+ nResult);
				HeitaoSdkManager.callBack(fuctionID, nResult, desc);
			}
		});
	}

	/**
	 * Reaches the activity through Cocos2dxActivity.getContext() instead of mActivity; the result
	 * arrives as listener type 3 or 4.
	 */
	public static void login() {
		Log.d(Tag, "start login...");
		((Cocos2dxActivity) Cocos2dxActivity.getContext())
				.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SpadeSDKPlatform.getInstance().doLogin();
					}
				});
	}

	/**
	 * Starts an SDK account switch, not a plain logout; the outcome arrives as listener type 5 or
	 * 6.
	 */
	public static void loginOut() {
		Log.d(Tag, "start switchAccount...");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().doAccountSwitch();
			}
		});
	}

	public static void onKeyBack() {
		resultCallback(KEY_BACK, "手机返回键");
	}

	/**
	 * The SDK answers with listener type 9 or 10, which decides whether the game's own exit dialog
	 * appears.
	 */
	public static void loginExit() {
		Log.d(Tag, "start Exit Game...");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().doExit();
			}
		});
	}

	/**
	 * Passes every argument unchanged as a string into the SDK payment map, with cpExtendInfo
	 * under the key "extendInfo"; the outcome arrives as listener type 7 or 8.
	 */
	public static void pay(final String productId, final String productName,
			final String productDesc, final String productPrice,
			final String productCount, final String productType,
			final String coinName, final String coinRate,
			final String cpExtendInfo, final String roleid,
			final String rolename, final String zoneId, final String zoneName,
			final String partyName, final String roleLevel,final String roleVipLevel,final String balance) {

		Log.d(Tag, "start pay...");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("productId", productId); // 商品id
				
				info.put("productName", productName); // 商品名称
				info.put("productDesc", productDesc);// 商品描述
				info.put("productPrice", productPrice);// 商品价格
				info.put("productCount", productCount);// 商品个数
				info.put("productType", productType);// 商品类型
				info.put("coinName", coinName);// 游戏币名字
				info.put("coinRate", coinRate);// 游戏币比率
				info.put("extendInfo", cpExtendInfo);// cp传入的扩展字段

				info.put("roleId", roleid);// 用户在该区服的ID
				info.put("roleName", rolename);// 用户在该区服的名称
				info.put("zoneId", zoneId);// 该区服的ID
				info.put("zoneName", zoneName);// 该区服的名称
				info.put("partyName", partyName);// 该区服的帮派
				info.put("roleLevel", roleLevel);// 该区服的等级
				info.put("roleVipLevel", roleVipLevel);// 该区服的vip等级
				info.put("balance", balance);
				SpadeSDKPlatform.getInstance().doPay(info);
			}
		});
	}

	/**
	 * Asks the SDK directly instead of reading _isLogin, so this can differ from isLogined if the
	 * two drift apart.
	 */
	public static boolean startGame() {
		Log.d(Tag, "start startGame...");
		return SpadeSDKPlatform.getInstance().isLogined();
	}

	/**
	 * @param serverid
	 *            该区服的ID
	 * @param servername
	 *            该区服的名称
	 * @param roleid
	 *            用户在该区服的ID
	 * @param rolename
	 *            用户在该区服的名称
	 * @param level
	 *            该区服等级
	 * @param isNewRole
	 *            是否新角色
	 * @param partyName
	 *            该区服的帮派名称
	 * @param vipLevel
	 *            该区服的VIP等级
	 * @param balance
	 *            用户在该区服的余额
	 */
	public static void enterGame(final String serverid,final String servername,
			final String roleid,final String rolename,final String level,
			final String isNewRole, final String partyName, final String vipLevel,
			final String balance) {
		// SUserInfo is updated at once on the caller's thread; the SDK report follows later on the
		// UI thread.
		SUserInfo.getInstance().setRoleLevel(level);
		SUserInfo.getInstance().setRoleName(rolename);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("roleId", roleid); // 用户在该区服的ID
				info.put("roleName", rolename); // 用户在该区服的名称
				info.put("zoneId", serverid);// 该区服的ID
				info.put("zoneName", servername);// 该区服的名称
				info.put("partyName", partyName);// 该区服的帮派
				info.put("roleLevel", level);// 该区服的等级
				info.put("roleVipLevel", vipLevel);// 该区服的VIP等级
				info.put("balance", balance);
				info.put("isNewRole", isNewRole);// 是否新角色
				SpadeSDKPlatform.getInstance().setRoleInfo(info);
			}
		});
	}

	/**
	 * Opened from listener type 10. Confirm sends EXIT_GAME to native code, and cancel has a null
	 * listener, so it only dismisses the dialog.
	 */
	private static void showExitGameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage(R.string.are_u_sure_to_exit);
		builder.setTitle(R.string.dialog_tip);
		builder.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resultCallback(EXIT_GAME, "第三方 SDK 退出");
					}
				}
				);
		builder.setNegativeButton(R.string.tip_cancel, null);
		builder.create().show();
	}

	/**
	 * Releases the SDK before finishing the activity, then ends the process with System.exit(0).
	 */
	private static void exitGame() {
		SpadeSDK.getInstance().release();
		mActivity.finish();
		System.exit(0);
	}

	public static String getuserid() {
		return userid;
	}

	public static String getplatformUserId() {
		return platformUserId;
	}

	/**
	 * Reads PLATFORM_ID from the application's manifest meta-data and stores the result in
	 * platformId as well as returning it.
	 */
	public static String getplatformId() {
		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				platformId = appInfo.metaData.getString("PLATFORM_ID");
				if (platformId == null) {
					// A numeric meta-data value is stored as an Integer, so getString returns null
					// and getInt converts it, e.g. 80101 becomes "80101"; a missing key gives 0,
					// which becomes "0".
					platformId = appInfo.metaData.getInt("PLATFORM_ID", 0) + "";
				}
			} else {
				platformId = "0";
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			platformId = "0";
		}
		Log.d(Tag, "登录成功，platformId=" + platformId);
		return platformId;
	}

	public static String gettoken() {
		return token;
	}

	public static String getcustom() {
		return custom;
	}

	public static String getSDKVersion() {
		return SpadeSDK.getInstance().getSDKVersion();
	}

	public static String getChannelSDKVersion() {
		return SpadeSDKPlatform.getInstance().getPlatformSDKVersion();
	}

	public static void setDebugEnable(boolean enable) {
		SpadeSDK.getInstance().setDebug(enable);
	}

	public static void setLogEnable(boolean enable) {

	}

	/**
	 * Reports the level to the SDK, then stores it in SUserInfo as text, e.g. 12 becomes "12".
	 */
	public static void GameLevelChanged(final int level) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleLevelUpgrade(level);
				SUserInfo.getInstance().setRoleLevel(level + "");
			}
		});

	}

	/**
	 * 上报角色名称到黑桃SDK
	 * 
	 * @param roleName
	 *            String
	 */
	public static void roleNameChanged(final String roleName) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
				SUserInfo.getInstance().setRoleName(roleName);
			}
		});
	}

	// 分享
	public static void share(final String img, final String title,
			final String text, final String url, int platform) {
		// Only img is used, passed to ScreenShotActivity as the extra "screenShotImgPath".
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("screenShotImgPath", img);
				intent.setClass(mActivity, ScreenShotActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}

	// 获取当前系统版本
	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	// 5.0以上系统的截屏页面
	public static void shootShare(final String img) {
		// Stores the image path in TerransForce.shootImagePath and, on API 21 or later, asks for
		// screen-capture permission with request code 1; the answer goes to mActivity's
		// onActivityResult. Older versions only log.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TerransForce.shootImagePath = img;
				if(Build.VERSION.SDK_INT >= 21){
					MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
							mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
					mActivity.startActivityForResult(
							mediaProjectionManager.createScreenCaptureIntent(), 1);
				}else{
					Log.e("TAG", "版本过低,无法截屏");
				}
			}
		});
	}

	/**
	 * Three names are handled locally; any other name goes to the SDK only if the SDK reports it
	 * as supported, and is otherwise ignored without notice.
	 */
	public static void isFunctionSupported(final String type) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("thanksList".equals(type)) {
					thanksList();
				} else if ("showAnnouncement".equals(type)) {
					showAnnouncement();
				} else if ("inviteComments".equals(type)) {
					inviteComments();
				} else {
					if (SpadeSDKPlatform.getInstance().isFunctionSupported(
							type)) {
						SpadeSDKPlatform.getInstance().callFunction(type);
					}

				}
			}
		});
	}

	public static void ShowFunctionMenu(final boolean show) {

	}

	/**
	 * Posts the runnable to the main looper of mActivity.
	 */
	private static void doRunnableOnMainLooper(final Runnable runnable) {
		new Handler(mActivity.getMainLooper()).post(runnable);
	}

	/**
	 * 打开QQ
	 */
	public static void openQQ(final String qqNumber) {
		// Builds a chat deep link with the number as uin. startActivity throws
		// ActivityNotFoundException if no installed app handles that scheme.
		Activity context = (Activity) Cocos2dxGLSurfaceView.getInstance()
				.getContext();
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
		System.out.println("-----openQQ---- url=" + url);
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openUrl(final String url) {
		Activity context = (Activity) Cocos2dxGLSurfaceView.getInstance()
				.getContext();
		System.out.println("-----openUrl---- url=" + url);
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Re-encodes the image at imgPath as a quality-100 JPEG into the "glshot" folder on external
	 * storage, then asks the media scanner to index it.
	 */
	public static void saveImageToGallery(String imgPath) {
		File sdCard = Environment.getExternalStorageDirectory();
		File appDir = new File(sdCard, "glshot");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		// The name comes from the current millis, e.g. "1234567890123.jpg", so repeated saves do
		// not overwrite each other.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Reached only after a successful write, because both catch blocks return first.
		mActivity.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + file.getAbsolutePath())));
	}

	public static void thanksList() {
		String platform = heitaoPlatformId;
	}

	/**
	 * Does something only once a login has set the platform ID; device details from getDevicesInfo
	 * are appended to the query.
	 */
	public static void showAnnouncement() {

		if (null != heitaoPlatformId) {
			String url = "http://api.publisher.example/yhdzz/affiche?pfid="+ heitaoPlatformId + getDevicesInfo();
			ActivityUtils.startActivity(mActivity, url);
		}
	}

	public static void inviteComments() {
		String platformid = heitaoPlatformId;
		// Applies only to platform IDs "1" and "5". If the store app is missing,
		// getLaunchIntentForPackage returns null, and the exception this causes is caught, so the
		// web listing opens instead.
		if ("1".equals(platformid) || "5".equals(platformid)) {
			try {
				Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				intent.setComponent(new ComponentName("com.android.vending","com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
				intent.setData(Uri.parse("market://details?id="+ mActivity.getPackageName()));
				mActivity.startActivity(intent);
			} catch (Exception e) {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ mActivity.getPackageName())));
			}
		}
	}

	/**
	 * Each field starts with '&' so it can follow an existing query, e.g.
	 * "&model=X&brand=Y&os_vname=11&os_vcode=30&timestamp=…".
	 */
	private static String getDevicesInfo() {
		String model = "&model=" + Build.MODEL;
		String brand = "&brand=" + Build.BRAND;
		String os_vname = "&os_vname=" + Build.VERSION.RELEASE;
		String os_vcode = "&os_vcode=" + Build.VERSION.SDK_INT;
		String timestamp = "&timestamp=" + System.currentTimeMillis();
		return model + brand + os_vname + os_vcode + timestamp;
	}

	/**
	 * Matches action names case-insensitively and parses params as JSON only when non-empty. A
	 * JSONException from bad JSON or a missing key is printed and the action is dropped; the TMG
	 * recording actions are accepted but do nothing.
	 */
	public static void luaToClient(String actionName, String params) {
		JSONObject jsonObject = null;
		try {
			if (params != null && params.length() > 0) {
				jsonObject = new JSONObject(params);
			}
			if ("InvitationCode".toLowerCase().equals(actionName.toLowerCase())) {
				inviteCode = jsonObject.getString("code");
				SUserInfo.getInstance().setRoleInviteCode(inviteCode);

			} else if ("TMGStartRecording".toLowerCase().equals(
					actionName.toLowerCase())) {
			} else if ("TMGStopRecording".toLowerCase().equals(
					actionName.toLowerCase())) {
			} else if ("TMGCancelRecording".toLowerCase().equals(
					actionName.toLowerCase())) {
			} else if ("setScreenshotShareEnabled".toLowerCase().equals(actionName.toLowerCase())) {
				int enabled = jsonObject.getInt("enabled");
				// Only 1 starts watching; any other value, such as 0 or 2, stops it.
				boolean bEnable = enabled == 1;

				if (bEnable) {
					ScreenShotListenManager.getInstance().startWatching();
				} else {
					ScreenShotListenManager.getInstance().stopWatching();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the action as {"action": name, "params": params} and leaves "params" out when it is
	 * null, e.g. ("x", null) gives {"action":"x"}; the text is sent with code 22.
	 */
	public static void clientToLua(String actionName, JSONObject params) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", actionName);
			if (params != null) {
				jsonObject.put("params", params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultCallback(CLIENT_TO_LUA, jsonObject.toString());
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

	}

	public static void onUseGiftCode(String code) {
	}

	private static native void updatecallBack();
}
