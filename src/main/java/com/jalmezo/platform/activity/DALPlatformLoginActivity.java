/*
 * Runs a login flow that swaps page views inside one container, driven by message codes posted to
 * a single Handler. Each page view gets that Handler and posts ENTER_ or BACK codes to it.
 * handleMessage checks the top of the static pageStack so that a repeated message does nothing,
 * pushes or pops a PAGE, and calls a set...View method that puts the new page in the container
 * with a slide-in animation. The first-login and privacy pages live inside a ViewFlipper, while
 * the other pages take the flipper's place in the container. The back key turns the top PAGE into
 * the matching back message, and getActive first reads the active JSON data that decides which
 * third-party buttons appear.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.view.DALAccountBindingPhoneView;
import com.jalmezo.platform.activity.view.DALAccountLoginView;
import com.jalmezo.platform.activity.view.DALFirstLoginView;
import com.jalmezo.platform.activity.view.DALForgetPwdView;
import com.jalmezo.platform.activity.view.DALLoginPageStack;
import com.jalmezo.platform.activity.view.DALPhoneBindingGuideView;
import com.jalmezo.platform.activity.view.DALPhoneRegisterView;
import com.jalmezo.platform.activity.view.DALResetPasswordView;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DALPlatformLoginActivity extends DALBaseActivity {
	
	
	/**
	 * These codes are the msg.what values that innerHandler switches on; page views post them to
	 * move between pages.
	 */
	public static final int ENTER_FIRST_LOGIN_FROM_NOTFIRST_LOGIN = 1;
	public static final int FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN = 7;
	public static final int ENTER_PHONE_NUM_BINDING_GUIDE_VIEW = 4;
	public static final int ENTER_ACCOUNT_LOGIN = 5;
	public static final int LOGIN_BACK_FROM_GUIDE_VIEW = 6;
	public static final int LOGIN_BACK_FROM_PHONE_NUM_REGISTER = 8;
	public static final int FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN = 9;
	public static final int LOGIN_BACK_FROM_HT_REGISTER = 10;
	public static final int BACK_FROM_PHONE_PWD_FORGET_VIEW = 11;
	public static final int LOGIN_BACK_FROM_FORGET_PWD = 12;
	public static final int LOGIN_BACK_FROM_PIRVACY = 13;
	public static final int ACTIVITY_FINISH = 15;
	public static final int SHOW_STATEMENT_DAILOG = 14;
	public static final int LOGIN_GOOGLE = 20;
	public static final int LOGIN_FACEBOOK = 21;
	public static final int ENTER_PHONE_PWD_FORGET_VIEW = 22;
	public static final int ENTER_ACCOUNT_PWD_FORGET_VIEW = 23;
	public static final int ENTER_PHONE_NUM_REGISTER_VIEW = 24;
	
    /**
     * Set in onCreate. The page views receive it in their constructors.
     */
    private Handler innerHandler;
	/**
	 * Holds the first-login page at index 0 and, while it is open, one privacy page at index 1.
	 */
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;
	private LinearLayout container;
	/**
	 * Built once and reused on every return, while the other page objects are rebuilt each time
	 * their page is entered.
	 */
	private DALFirstLoginView firstLoginView;
	private DALAccountBindingPhoneView phoneNumBindingView;
	private  DALPhoneBindingGuideView phoneNumBindingGuideView;
	private  DALAccountLoginView accountLoginView;
	private  DALPhoneRegisterView phoneNumRegisterView;
	private  DALResetPasswordView phonePwdForgetView;
	private  DALForgetPwdView accoutPwdForgetView;
	/**
	 * Set only by ENTER_PHONE_NUM_BINDING_GUIDE_VIEW; it supplies the name prefilled on the
	 * account login page, which gets an empty string while it is null.
	 */
	private  DALUser mUser;
	/**
	 * Static, so it outlives an activity instance; onCreate clears it rather than replacing it.
	 * Its top names the page on screen, and the handler and dispatchKeyEvent both branch on it.
	 */
	public static DALLoginPageStack pageStack;
	/**
	 * Copied from DALDataCenter each time onCreate runs.
	 */
	public static DALLoginListener mLoginListener;
	
	/**
	 * Filled by getActive and passed to the DALFirstLoginView constructor, so they must be set
	 * before setHTFirstLoginView first runs.
	 */
	boolean isFBLoginBtnShow = false;
	boolean isGoogleLoginBtnShow = false;
    @SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initLoginActivity, because the button flags are read when firstLoginView
		// is constructed there.
		getActive();
		View contentView = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_activity_platform_login"), null);
		setContentView(contentView);
		container = (LinearLayout)contentView.findViewById(DALUtils.getViewByR(this, "login_container_layout"));
		// Clearing drops pages left by an earlier instance, so the FIRSTLOGIN pushed by
		// initLoginActivity becomes the only entry.
		if(pageStack != null){
			pageStack.clear();
		}else{
			pageStack = new DALLoginPageStack();
		}
		
		mLoginListener = DALDataCenter.getInstance().mLoginListener;
        // Created in onCreate on the main thread, so every page change runs on the UI thread in
        // the order the messages were posted.
        innerHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(pageStack == null && !pageStack.empty()){
					return;
				}
				switch (msg.what) {
				case ENTER_FIRST_LOGIN_FROM_NOTFIRST_LOGIN:
                    // The top-of-stack guard makes a repeated message, such as a double tap, a
                    // no-op instead of pushing the same page twice.
                    if(pageStack.peek() == PAGE.FIRSTLOGIN){
                    	return;
                    }
                    pageStack.push(PAGE.FIRSTLOGIN);
                    setHTFirstLoginView(false);
					break;
				case ENTER_ACCOUNT_LOGIN:
	                    if(pageStack.peek()== PAGE.ACCOUNTLOGIN){
	                    	return;
	                    }
	                    pageStack.push(PAGE.ACCOUNTLOGIN);
	                    setAccountLoginView();
					break;
				// Pops the guide entry only if it is on top, then rebuilds the account login page
				// without pushing ACCOUNTLOGIN.
				case LOGIN_BACK_FROM_GUIDE_VIEW:{
                                if(pageStack.peek()== PAGE.ACCOUNTLOGIN){
                                    return;
                                }
                                if(pageStack.peek() == PAGE.ACCOUNTBINDINGPHONEGUIDE){
                                    pageStack.pop();
                                }
                                setAccountLoginView();
                }break;              
				case ENTER_PHONE_NUM_BINDING_GUIDE_VIEW:
                            // The sender must put a DALUser or null in msg.obj, or this cast
                            // throws ClassCastException.
                            mUser = (DALUser)msg.obj;
                            goToPhoneBindingGuideView();
					break;
				// The back cases share one pattern: ignore the message if the target page is
				// already on top, pop the page being left only if it is on top, then show the
				// target with animFlag true so it slides in from the right.
				case LOGIN_BACK_FROM_PHONE_NUM_REGISTER:
	                    if(pageStack.peek() == PAGE.FIRSTLOGIN){
	                    	return;
	                    }
	                    if(pageStack.peek()  ==  PAGE.PHONENUMREGISTER){
	                    	pageStack.pop();
	                    }
	                    setHTFirstLoginView(true);
                    break;
				case FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN:
	                    if(pageStack.peek()  ==  PAGE.FIRSTLOGIN){
                            return;
	                    }
	                    if(pageStack.peek() == PAGE.ACCOUNTLOGIN){
	                    	pageStack.pop();
	                    }
	                    setHTFirstLoginView(true);
					break;
				case BACK_FROM_PHONE_PWD_FORGET_VIEW:
	                    if(pageStack.peek() == PAGE.FIRSTLOGIN){
                            return;
	                    }
	                    if(pageStack.peek() == PAGE.PHONEPWDFORGET){
	                    	pageStack.pop();
	                    }
	                    setHTFirstLoginView(true);
					break;
				case ENTER_PHONE_PWD_FORGET_VIEW:
					if(pageStack.peek() == PAGE.PHONEPWDFORGET){
						return;
					}
					pageStack.push(PAGE.PHONEPWDFORGET);
					setPhonePwdForgetView();
					break;
				case ENTER_ACCOUNT_PWD_FORGET_VIEW:
					if (pageStack.peek() == PAGE.ACCOUNTPWDFORGET) {
						return;
					}
					pageStack.push(PAGE.ACCOUNTPWDFORGET);
					setAccountPwdForgetView();
					break;
				case ENTER_PHONE_NUM_REGISTER_VIEW:
					if (pageStack.peek() == PAGE.PHONENUMREGISTER) {
						return;
					}
					pageStack.push(PAGE.PHONENUMREGISTER);
					setPhoneNumRegisterView();
					break;
				case LOGIN_BACK_FROM_FORGET_PWD:
	                    if(pageStack.peek() == PAGE.ACCOUNTLOGIN){
                            return;
	                    }
	                    if(pageStack.peek() == PAGE.ACCOUNTPWDFORGET){
	                    	pageStack.pop();
	                    }
	                    setAccountLoginView();
					break;
				// Example: after SHOW_STATEMENT_DAILOG the flipper holds [first-login, privacy]
				// and the stack ends in DALPRIVACY. This case flips back to index 0, pops the
				// entry and removes index 1, leaving [first-login].
				case LOGIN_BACK_FROM_PIRVACY:
                    if(pageStack.peek() == PAGE.FIRSTLOGIN){
                        return;
                    }
					// Runs before the stack check, so the flipper moves back even if the top is
					// some page other than DALPRIVACY.
					mFlipper.showPrevious();
                    if(pageStack.peek() == PAGE.DALPRIVACY){
                    	pageStack.pop();
                    	// Each visit adds a new privacy page, so the one left is removed.
                    	mFlipper.removeViewAt(1);
                    }
                    break;
				// Pushes DALPRIVACY before showPrivacyView adds a new page to the flipper and
				// flips forward to it.
				case SHOW_STATEMENT_DAILOG:
					if (pageStack.peek() == PAGE.DALPRIVACY) {
						return;
					}
					pageStack.push(PAGE.DALPRIVACY);
					showPrivacyView();
					break;
				// Reports the chosen source to the third-party listener if one is set, then closes
				// the activity whether or not a listener was set.
				case LOGIN_GOOGLE: {
					DALThirdPartyLoginListener thirdPartyLoginListener = DALDataCenter.getInstance().mThirdPartyLoginListener;
					if (thirdPartyLoginListener != null) {
						thirdPartyLoginListener.onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom.Google);
					}
					finish();
				}
					break;
				case LOGIN_FACEBOOK: {
					DALThirdPartyLoginListener thirdPartyLoginListener = DALDataCenter.getInstance().mThirdPartyLoginListener;
					if (thirdPartyLoginListener != null) {
						thirdPartyLoginListener.onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom.FackBook);
					}
					finish();
				}
					break;   
				case ACTIVITY_FINISH:
					finish();
					break;

				default:
					break;
				}
			}
        };
        initLoginActivity();
                
    }

	private void initLoginActivity() {
		initFliper();
        pageStack.push(PAGE.FIRSTLOGIN);
	}
    
    private void goToPhoneBindingGuideView() 
    {
	    	// Hands the user to DALPhoneNumBindingActivity with "third" set to false and closes
	    	// this activity; pageStack is left as it is.
	    	Intent intent=new Intent(DALPlatformLoginActivity.this,DALPhoneNumBindingActivity.class);
	    	intent.putExtra("user", mUser);
	    	intent.putExtra("third", false);
	    	startActivity(intent);
	    	finish();
    }
    
    private void getActive()
    {
		// Skipped when the active data is null or empty. A JSONException stops the parse where it
		// is, so flags and codes already set stay set.
		if(!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)){
			try {
			JSONObject activeJson = new JSONObject(DALDataCenter.getInstance().mActiveData);
			DALDataCenter.getInstance().mContactInfo = DALJSONHelper.getString(activeJson, "contact");
			JSONArray loginList = DALJSONHelper.getJSONArray(activeJson, "login_info");
			for(int i=0;i<loginList.length();i++)
			{
			   JSONObject loginInfo=DALJSONHelper.getJSONObject(loginList, i);
			   int loginid=DALJSONHelper.getInt(loginInfo, "id");
			   // Only ids 5 and 6 turn on a button; any other id is ignored.
			   if(loginid ==5)
			   {
				   isFBLoginBtnShow=true;
			   }else if(loginid ==6)
			   {
				   isGoogleLoginBtnShow =true;
			   }
			}
			
			JSONArray areaList = DALJSONHelper.getJSONArray(activeJson, "login_area");
			for(int i=0;i<areaList.length();i++)
			{
			   JSONObject area=DALJSONHelper.getJSONObject(areaList, i);
			   // countryCodeList lives in DALDataCenter and can keep entries from earlier calls,
			   // so the contains check stores each code only once across repeated onCreate calls.
			   if(!DALDataCenter.getInstance().countryCodeList.contains(DALJSONHelper.getString(area, "country_code"))){
				   DALDataCenter.getInstance().countryCodeList.add(DALJSONHelper.getString(area, "country_code"));
			   }
			// When several areas are marked recommended, the last one wins. Example: [A recommend
			// 1, B recommend 1] leaves mCountryCode as B's code.
			if(1==DALJSONHelper.getInt(area, "recommend")){
				DALDataCenter.getInstance().mCountryCode=DALJSONHelper.getString(area, "country_code");
		      }
			}
			// Adds an empty entry once, after the parsed codes.
			if(!DALDataCenter.getInstance().countryCodeList.contains("")){
				DALDataCenter.getInstance().countryCodeList.add("");
			}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		}
    }
    

    
    /**
     * Builds the page only the first time and the frame only while it is null, then puts the
     * flipper back into the container, so the first-login page is always shown through mFlipper.
     * animFlag true plays dal_slidein_right for a return, and false plays dal_slidein_left.
     */
    private void setHTFirstLoginView(final boolean animFlag){
        if(firstLoginView == null){
            firstLoginView = new DALFirstLoginView(DALPlatformLoginActivity.this, innerHandler, isFBLoginBtnShow, isGoogleLoginBtnShow);
        }
        if(firstLoginView.getFrameBound() == null){
            firstLoginView.createView();
        }
        container.removeAllViews();
        container.addView(mFlipper);
        Animation anim = null;
        if(animFlag){
            anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_right"));
        }else{
            anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        }
        // Animates the first-login frame itself, not the flipper that contains it.
        firstLoginView.getFrameBound().startAnimation(anim);
        anim.start();
    }
    
    /**
     * The overrides reload the animations on every flip: showNext slides out left and in left,
     * while showPrevious slides out right and in right.
     */
    private void initFliper(){
		
		
		mFlipper = new ViewFlipper(DALPlatformLoginActivity.this) {
			@Override
			public void showNext() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_right")));
				super.showPrevious();
			}
		};

		flipperparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);


	    // Must come before addView below, because it creates firstLoginView and its frame; it also
	    // places the flipper in the container.
	    setHTFirstLoginView(false);
		mFlipper.addView(firstLoginView.getFrameBound());
		// With one child, showNext wraps to index 0 again, so the first-login page stays
		// displayed.
		mFlipper.showNext();
	
		
	}
    
    /**
     * Each set...View method makes a new page object, so no input from an earlier visit survives.
     * It also removes the flipper from the container and slides the page in from the left.
     */
    private void setPhoneNumRegisterView() {
		phoneNumRegisterView = new DALPhoneRegisterView(DALPlatformLoginActivity.this, innerHandler);
	    phoneNumRegisterView.createView();
	    container.removeAllViews();
	    container.addView(phoneNumRegisterView.getFrameBound());
	    Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
	    phoneNumRegisterView.getFrameBound().startAnimation(anim);

	    anim.start();
	}
    private void setPhonePwdForgetView() {
		phonePwdForgetView = new DALResetPasswordView(DALPlatformLoginActivity.this, innerHandler);
		phonePwdForgetView.createView();
		container.removeAllViews();
		container.addView(phonePwdForgetView.getFrameBound());
		Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
		phonePwdForgetView.getFrameBound().startAnimation(anim);

		anim.start();
	}
    private void setAccountPwdForgetView() {
		accoutPwdForgetView = new DALForgetPwdView(DALPlatformLoginActivity.this, innerHandler);
		accoutPwdForgetView.createView();
		container.removeAllViews();
		container.addView(accoutPwdForgetView.getFrameBound());
		Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
		accoutPwdForgetView.getFrameBound().startAnimation(anim);
		anim.start();
	}
    
    /**
     * Prefills the user name from mUser when a binding-guide message has set it.
     */
    private void setAccountLoginView(){
    	String username = "";
    	if(mUser!=null){
    		username = mUser.userName;
    	}
        accountLoginView = new DALAccountLoginView(DALPlatformLoginActivity.this, innerHandler, username);
        accountLoginView.createView();
        container.removeAllViews();
        container.addView(accountLoginView.getFrameBound());
        Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        accountLoginView.getFrameBound().startAnimation(anim);
        anim.start();
    }
    
	/**
	 * Inflates a new privacy layout on every call, and its back button posts the same
	 * LOGIN_BACK_FROM_PIRVACY message as the back key.
	 */
	private void showPrivacyView() {
		String privacyUrl = DALUtils.getStringByR(this, "dal_ht_service_terms_url"); 
		View contentView = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_privacy_view"), null);

		 
		 Button privacyBackBtn = (Button)contentView.findViewById(DALUtils.getViewByR(DALPlatformLoginActivity.this, "privacy_back_btn"));
		 privacyBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_PIRVACY);
			}
		});
		 WebView privacyWeb = (WebView)contentView.findViewById(DALUtils.getViewByR(DALPlatformLoginActivity.this, "privacyWeb"));
		 WebSettings webSettings = privacyWeb.getSettings();
		 webSettings.setJavaScriptEnabled(true); // 启用js  
		 webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false  
		 webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小  
		 webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
		 privacyWeb.loadUrl(privacyUrl);
		 // The layout was inflated with a null root, so it has no parent yet; it is added as
		 // flipper index 1 and then shown by showNext.
		 if(contentView.getParent() == null){
			 mFlipper.addView(contentView);
		 }
		 mFlipper.showNext();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only the flipper reference is dropped here; the static pageStack and mLoginListener remain
	 * set until the next onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mFlipper != null){
			mFlipper = null;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes only the back-key ACTION_DOWN and turns the top PAGE into its back message;
		// with an empty stack the key is still consumed and nothing happens.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			if(pageStack.size()>=1){
				switch (pageStack.peek()) {
				case FIRSTLOGIN:
                    finish();
					break;
				case DALPRIVACY:
					innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_PIRVACY);
					break;
				case ACCOUNTLOGIN:
					innerHandler.sendEmptyMessage(FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN);
					break;
				case PHONENUMREGISTER:
					innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_PHONE_NUM_REGISTER);
					break;
				case PHONEPWDFORGET:
					innerHandler.sendEmptyMessage(BACK_FROM_PHONE_PWD_FORGET_VIEW);
					break;
				case ACCOUNTPWDFORGET:
				// HTLOGINFORGET takes the same route back to account login as ACCOUNTPWDFORGET.
				case HTLOGINFORGET:
					innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_FORGET_PWD);
						break;
				case HTLOGINREGISTER:
					innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_HT_REGISTER);
						break;
				case HTCUSTOMER:
					innerHandler.sendEmptyMessage(FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN);
					break;
				default:
					break;
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
    /**
     * These values are the entries kept on pageStack; the handler and dispatchKeyEvent compare the
     * top entry with ==, which works because enum constants are singletons.
     */
    public static enum PAGE{
	FIRSTLOGIN, NOTFIRSTLOGIN, PHONENUMREGISTER,ACCOUNTBINDINGPHONE,
	ACCOUNTBINDINGPHONEGUIDE,ACCOUNTLOGIN, HTCUSTOMER, DALHONE, PHONEPWDFORGET, ACCOUNTPWDFORGET,
	HTCUSTOMERCOMPLETE,HTCUSTOMERBINDPHONE,HTLOGINREGISTER,HTLOGINFORGET,HTLOGINREGISTERCOMPLETE,HTLOGINBIND,
	DALHONEREGISTER,DALHONEVERFYLOGIN,DALHONEREGISTERCOMPLETE,DALPRIVACY}

}
