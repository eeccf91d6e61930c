/*
 * Quick login screen: it reads the stored users, takes the last one, and sends the player to the
 * full login screen when there is none or it has no login token. Otherwise it shows a
 * half-transparent backdrop, and after 100 ms a welcome popup. After 2.5 s it either dismisses the
 * popup, which starts a token login through the dismiss listener, or starts a password login. The
 * switch button sets switchClicked so that the dismissal and any late server reply do nothing. On
 * success the user goes into DALDataCenter and the local database, the login listener is told, and
 * the activity finishes.
 */
package com.jalmezo.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DALQuickLoginActivity extends DALBaseActivity{
	private Context mContext;
	private RelativeLayout container;
	private View mQuickLoginView;
	private PopupWindow mPopupWindow;
	private TextView accountTv;
	private TextView switchBT;
	/**
	 * Replaced in initData by the newest stored row; the empty default is only read if the query
	 * returned rows.
	 */
	private DALDBUser local_user = new DALDBUser();
	/**
	 * True once the player chose another account; it blocks the dismiss-triggered quick login and
	 * makes a successful reply that arrives later be ignored.
	 */
	private boolean switchClicked = false;
	/**
	 * Copied from DALDataCenter in onCreate; the login callbacks below call DALDataCenter's
	 * listener directly.
	 */
	public static DALLoginListener mLoginListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mLoginListener = DALDataCenter.getInstance().mLoginListener;
		container = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(containerParams);
		// Alpha 0x80 is 128/255, about 50% opaque black behind the popup.
		container.setBackgroundColor(Color.parseColor("#80000000"));
		setContentView(container);
		initData();
		// goToLoginActivity in initData already called finish, so the popup is not built for an
		// activity that is leaving.
		if (!isFinishing()) {
			showDailog();
		}
	}
	
	private void initData() {
		List<DALDBUser> list = null;
		try {
			// A failing query is swallowed; list stays null and is treated like an empty table.
			list = DALDBHelper.getInstance().query();
		}catch(Exception e) {}
    	if(list == null || list.size() == 0){
    		goToLoginActivity();
    	}
    	else{
    		// The last row in query order is taken as the remembered user.
    		this.local_user = list.get(list.size()-1);
    	}
	}
	
	private void showDailog() {
		// Without a stored token neither automatic path can run, so the full login screen opens.
		if(DALUtils.isNullOrEmpty(local_user.getLtoken())) {
			goToLoginActivity();
			return;
		}
		if (mQuickLoginView == null) {
			mQuickLoginView = this.getLayoutInflater().inflate(
					DALUtils.getLayoutByR(mContext, "dal_quick_login_view"), null);
		}

		accountTv = (TextView) mQuickLoginView.findViewById(
				DALUtils.getViewByR(mContext, "dal_quick_title"));
		
		// The greeting prefers the account field and falls back to userName.
		if(!DALUtils.isNullOrEmpty(local_user.account)) {
			accountTv.setText(DALUtils.getStringByR(mContext, "dal_welcome_back")
				 + local_user.account);
		} else {
			accountTv.setText(DALUtils.getStringByR(mContext, "dal_welcome_back")
					 + local_user.userName);
		}
		
		switchBT = (TextView) mQuickLoginView.findViewById(
				DALUtils.getViewByR(mContext, "dal_quick_switch_bt"));
		switchBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before dismiss, because dismiss runs the listener at once
				// and would otherwise start a quick login.
				switchClicked = true;
				mPopupWindow.dismiss();
				goToLoginActivity();
			}
		});

		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is two thirds of the display, with the multiplication done first in integer math:
		// 1080 px gives 720 px.
		mPopupWindow = new PopupWindow(mQuickLoginView,  
                dm.widthPixels * 2 / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);  
        mPopupWindow.setAnimationStyle(DALUtils.getStyleByR(mContext, "QuickLoginAnimation")); 
        // Dismissal is what starts the token login, unless the switch button caused it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(!switchClicked) {
					doQuickLogin(local_user.userName);
				}
			}
		});
        
    	final Rect rect = new Rect();
 	    final View decoreView = getWindow().getDecorView();
 	    decoreView.getWindowVisibleDisplayFrame(rect);
 	    // Places the popup 50 px below the top of the visible window frame.
 	    final int windowY = rect.top + 50;	 
		try {
			// Showing a popup needs the activity window attached, which it is not yet during
			// onCreate, so the show is posted; if it still throws, the full login screen opens.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mPopupWindow.showAtLocation(decoreView, Gravity.TOP, 
								0, windowY);
					}catch(Exception e) {
						goToLoginActivity();
					}
				}
			}, 100);
			
			
			// After 2.5 s the stored fields pick the path: with no password but both ltime and
			// ltoken set, the popup is dismissed to trigger the token login. With a password and
			// userName set, the password login runs. Any other mix does nothing here.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(DALUtils.isNullOrEmpty(local_user.password) && 
								!DALUtils.isNullOrEmpty(local_user.ltime) &&
								!DALUtils.isNullOrEmpty(local_user.ltoken)) {
							// Cleared so that the dismiss listener goes on to doQuickLogin.
							switchClicked = false;
							mPopupWindow.dismiss();
						} else if(!DALUtils.isNullOrEmpty(local_user.password) &&
								!DALUtils.isNullOrEmpty(local_user.userName)){
							doLoginGame();
						}
					}catch(Exception e) {
						goToLoginActivity();
					}
				}
			}, 2500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts uid, username, ltime and the stored token as qltoken to user/quicklogin; the progress
	 * dialog is cancelled in both callbacks before anything else.
	 */
	private void doQuickLogin(String username) {
		if (DALUtils.isNullOrEmpty(username)) {
			DALUtils.doShowToast(mContext,
					DALUtils.getStringByR(mContext, "dal_account_cannot_null"));
			goToLoginActivity();
			return;
		}
        DALUtils.doShowProgressDialog(this, DALUtils.getStringByR(this, "dal_is_logining"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", local_user.userId);
		params.put("username", local_user.userName);
		params.put("ltime", local_user.ltime);
		params.put("qltoken", local_user.ltoken);
		String url = DALConsts.BASE_API_URL + "user/quicklogin";
		new DALLoginParser().post(url, params, new DALRequestListener() {

			@Override
			public void onFailed(DALError error) {
                DALUtils.doCancelProgressDialog(DALQuickLoginActivity.this);
				DALUtils.doShowToast(mContext, error.message);
				goToLoginActivity();
			}
			
			@Override
			public void onCompleted(DALHttpEntity result) {
                DALUtils.doCancelProgressDialog(DALQuickLoginActivity.this);
				if (result.isCompleted) {
					// A reply that comes after the switch button is dropped, since the full login
					// screen is already open.
					if(switchClicked) return;
					DALUser user = (DALUser) result.object;
					DALDataCenter.getInstance().mUser = user;
					if (user != null) {
						// The third-party flag is copied from the stored row onto the returned
						// user before the database update.
						user.setIsThird(local_user.getIsThird());
						DALDBHelper.getInstance().update(new DALDBUser(), user);
					}
					// Called even when the server returned no user object.
					DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);

					//查询绑定手机号
					if (user != null && DALUtils.isNullOrEmpty(user.mobile)) {
						Intent intent = new Intent(DALQuickLoginActivity.this, DALPhoneNumBindingActivity.class);
						intent.putExtra("user",user);
						startActivity(intent);
					}
					finish();
				} else {
					DALUtils.doShowToast(mContext, result.message);
					goToLoginActivity();
				}
			}
		});
	}

	/**
	 * Password login with the stored credentials; unlike doQuickLogin it shows no progress dialog,
	 * and any failure opens the full login screen.
	 */
	private void doLoginGame() {
		String username = local_user.userName;
		String password = local_user.password;
		if (DALUtils.isNullOrEmpty(username)) {
			DALUtils.doShowToast(mContext,
					DALUtils.getStringByR(mContext, "dal_account_cannot_null"));
			goToLoginActivity();
			return;
		}
		if (DALUtils.isNullOrEmpty(password)) {
			DALUtils.doShowToast(mContext,
					DALUtils.getStringByR(mContext, "dal_pwd_cannot_null"));
			goToLoginActivity();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		String url = DALConsts.BASE_API_URL + "user/login";
		new DALLoginParser().post(url, params, new DALRequestListener() {

			@Override
			public void onFailed(DALError error) {
				DALUtils.doShowToast(mContext, error.message);
				goToLoginActivity();
			}

			@Override
			public void onCompleted(DALHttpEntity result) {
				if (result.isCompleted) {
					if(switchClicked) return;
					DALUser user = (DALUser) result.object;
					DALDataCenter.getInstance().mUser = user;
					if (user != null) 
						DALDBHelper.getInstance().update(new DALDBUser(), user);
					DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
					// The popup is closed without its dismiss listener, which would quick-login again.
					mPopupWindow.setOnDismissListener(null);
					mPopupWindow.dismiss();
					finish();
				} else {
					DALUtils.doShowToast(mContext, result.message);
					goToLoginActivity();
				}
			}
		});
	}
	
	/**
	 * Dismisses the popup on the next loop pass and, 850 ms later, reports the user and finishes;
	 * if dismiss throws, it reports and finishes at once.
	 */
	private void hideDailog(final DALUser user) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
				mPopupWindow.dismiss();
				}catch(Exception e) {
					DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
					DALQuickLoginActivity.this.finish();
				}
			}
		});

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
				DALQuickLoginActivity.this.finish();
			}
		}, 850);
	}
	
	/**
	 * Every failure path ends here: the full login activity is started and this one finishes.
	 */
	private void goToLoginActivity(){
		Intent intent = new Intent(this, DALPlatformLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Only the first back press is consumed (repeat count 0); auto-repeated key events reach the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键，不关闭Activity
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
