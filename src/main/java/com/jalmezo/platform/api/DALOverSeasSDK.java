/*
 * Public entry point of the SDK, kept as a lazily created singleton. init stores the context,
 * screen direction and app id into the shared DALDataCenter, plus channel, host and language in
 * the longer form, and then posts an activation request. The other calls launch the login
 * activities on the main looper or write listeners, flags and user data into shared static state.
 * init must run before doLogin, doSwitchAccount or active, because they use the stored context.
 */
package com.jalmezo.platform.api;

import android.content.Context;
import android.content.Intent;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.statistics.DALStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DALOverSeasSDK {
    private static DALOverSeasSDK mInstance = null;

    private Context mContext = null;

    /**
     * There is no synchronization; the first caller creates the instance and later calls return
     * that one.
     */
    public static DALOverSeasSDK getInstance() {
        if (mInstance == null) {
            mInstance = new DALOverSeasSDK();
        }
        return mInstance;
    }

    /**
     * This form leaves channel id, host and language at whatever DALDataCenter and DALConsts
     * already hold.
     */
    public void init(Context context, DALPlatformDirection direction,
                     String appId) {
        mContext = context;
        DALDataCenter.getInstance().mContext = mContext;
        DALDataCenter.getInstance().mDirection = direction;
        DALDataCenter.getInstance().mAppKey = appId;
        active();
    }

    /**
     * initHost runs before active(), so the activation request goes to the chosen region; for
     * example, hostIndex 2 selects the Korea host pair. An unknown languageIndex falls back to
     * "zh-cn".
     */
    public void init(Context context, DALPlatformDirection direction,
                     String appId, String channelId, int hostIndex,
                     int languageIndex) {
        mContext = context;
        DALDataCenter.getInstance().mContext = mContext;
        DALDataCenter.getInstance().mDirection = direction;
        DALDataCenter.getInstance().mAppKey = appId;
        DALDataCenter.getInstance().mChannelId = channelId;
        DALDataCenter.getInstance().initHost(hostIndex);
        DALDataCenter.getInstance().setLanguage(languageIndex);
        active();
    }

    public void doLogin(DALLoginListener loginListener) {
        // The listener is kept in shared state rather than passed in the Intent, and a later call
        // replaces it.
        DALDataCenter.getInstance().mLoginListener = loginListener;
        // if don't have user then login
        DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                List<DALDBUser> list = null;
                // A query exception is swallowed and leaves list null, so it is treated like an
                // empty database.
                try {
                    list = DALDBHelper.getInstance().query();
                } catch (Exception e) {
                }
                // Any saved user routes to the quick login screen; no saved user, or a failed
                // query, routes to the full login screen.
                if (list == null || list.size() == 0) {
                    Intent intent = new Intent(mContext,
                            DALPlatformLoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext,
                            DALQuickLoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Unlike doLogin, this opens the full login screen whether or not users are saved.
     */
    public void doSwitchAccount(DALLoginListener loginListener) {
        DALDataCenter.getInstance().mLoginListener = loginListener;
        DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext,
                        DALPlatformLoginActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    public void doLogout() {
        // Only the in-memory user and pay info are cleared; saved database users stay, so the next
        // doLogin still opens quick login.
        DALDataCenter.getInstance().reset();
    }

    public static void setLogEnable(boolean bEnable) {
        DALLog.mLogEnable = bEnable;
    }

    public static void setDebugEnable(boolean bEnable) {
        DALConsts.HTPlatformSDK_DEBUG = bEnable;
    }

    public static void statistics(String eventId, Map<String,String> map) {
        DALStatistics.statistics(eventId, map);
    }

    public static void setThirdPartyLoginListener(
            DALThirdPartyLoginListener listener) {
        DALDataCenter.getInstance().mThirdPartyLoginListener = listener;
    }

    /**
     * This replaces the shared user with a new DALUser carrying only the given id; its other
     * fields keep DALUser's defaults.
     */
    public static void setUserIDForLoginFromGoogle(String userID) {
        DALUser user = new DALUser();
        user.userId = userID;
        DALDataCenter.getInstance().mUser = user;
    }

    /**
     * Stored as DALDataCenter.mDirection, which is Portrait until init sets it.
     */
    public enum DALPlatformDirection {
        Landscape, Portrait
    }

    /**
     * Posts an empty parameter map to "stat/active" on the current BASE_API_URL. On success the
     * response data is kept as a string in DALDataCenter.mActiveData; on failure it is only
     * logged.
     */
    public void active() {
        DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                String url = DALConsts.BASE_API_URL + "stat/active";
                Map<String,String> params = new HashMap<String, String>();

                DALLoginParser parser = new DALLoginParser();
                parser.post(url, params,
                        new DALRequestListener() {
                            @Override
                            public void onFailed(DALError error) {
                                DALLog.d("active error," + error.toString());
                            }

                            @Override
                            public void onCompleted(DALHttpEntity entity) {
                                // Both a completed flag and a non-null dataObject are needed
                                // before mActiveData is overwritten, so an earlier value survives
                                // an empty reply.
                                if (entity.isCompleted && entity.dataObject != null) {
                                    DALDataCenter.getInstance().mActiveData = entity.dataObject.toString();
                                }
                                if (entity != null && entity.dataObject == null) {

                                }
                            }
                        });
            }
        });
    }
}
