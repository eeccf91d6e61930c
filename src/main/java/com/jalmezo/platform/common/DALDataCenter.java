/*
 * Holds the SDK's process-wide mutable state in one lazily created instance: context, listeners,
 * app key, channel, current user, pay info, country code, language and activation data. All of
 * these are public fields that other classes read and write directly. initHost maps a region index
 * onto the static API and pay base URLs in DALConsts, and setLanguage maps a language index onto a
 * language code. reset clears only the user and pay info.
 */
package com.jalmezo.platform.common;

import android.content.Context;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

public class DALDataCenter {
    public Context mContext = null;
    public DALLoginListener mLoginListener = null;
    public DALPayListener mPayListener = null;
    public String mAppKey = null;
    public String mChannelId = "";

    /**
     * This is set by login responses, by setUserIDForLoginFromGoogle and by the phone binding
     * request, and reset clears it.
     */
    public DALUser mUser = null;

    public DALPayInfo mPayInfo = null;
    /**
     * The phone binding request sends this as country_code; it stays empty until something assigns
     * it.
     */
    public String mCountryCode = "";

    public List<String> countryCodeList = new ArrayList<String>();

    // direction
    public DALOverSeasSDK.DALPlatformDirection mDirection = DALOverSeasSDK.DALPlatformDirection.Portrait;

    // private instance
    private static DALDataCenter mInstance = null;

    // third party account login callback;
    public DALThirdPartyLoginListener mThirdPartyLoginListener = null;

    // language
    public String mLanguage = "en";
    public String mContactInfo;

    /**
     * AUTOMATIC has no case in setLanguage, so -1 falls to the default and yields "zh-cn", not the
     * initial "en".
     */
    public static final int AUTOMATIC = -1;
    public static final int SIMPLIFIED_CHINESE = 0;
    public static final int TRADITIONAL_CHINESE = 1;
    public static final int ENGLISH = 2;
    public static final int THAI = 3;
    public static final int KOREAN = 4;

    /**
     * These region indexes are read by initHost.
     */
    public static final int ASIA_CHINA = 0;
    public static final int ASIA_CHINA_HONGKONG_MACAO_TAIWAN = 1;
    public static final int ASIA_KOREA = 2;
    public static final int ASIA_SOUTH_EAST_ASIA = 3;
    public static final int NORTH_AMERICA = 4;
    public static final int INFINITE = 5;

    // active data
    public String mActiveData = null;

    public static DALDataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALDataCenter();
        }
        return mInstance;
    }
    /**
     * Each case overwrites both base URLs together, so API and pay hosts always match a region.
     * Index 3 (ASIA_SOUTH_EAST_ASIA) and any unknown index, such as 7, share the default pair.
     */
    public void initHost(int index){
        switch (index){
            case ASIA_CHINA:
                DALConsts.BASE_API_URL = "https://api-cn.platform.example/";
                DALConsts.BASE_PAY_URL = "https://pay-cn.platform.example/";
                break;
            case ASIA_CHINA_HONGKONG_MACAO_TAIWAN:
                DALConsts.BASE_API_URL = "https://api-tw.platform.example/";
                DALConsts.BASE_PAY_URL = "https://pay-tw.platform.example/";
                break;
            case ASIA_KOREA:
                DALConsts.BASE_API_URL = "https://api-kr.platform.example/";
                DALConsts.BASE_PAY_URL = "https://pay-kr.platform.example/";
                break;
            case NORTH_AMERICA:
                DALConsts.BASE_API_URL = "https://api-na.platform.example/";
                DALConsts.BASE_PAY_URL = "https://pay-na.platform.example/";
                break;
            case INFINITE:
                DALConsts.BASE_API_URL = "https://api.partner.example/";
                DALConsts.BASE_PAY_URL = "https://pay.partner.example/";
                break;
            case ASIA_SOUTH_EAST_ASIA:
            default:
                DALConsts.BASE_API_URL = "https://api.platform.example/";
                DALConsts.BASE_PAY_URL = "https://pay.platform.example/";
        }
    }

    /**
     * For example, KOREAN (4) gives "kr", and any value outside 0 to 4 gives "zh-cn".
     */
    public void setLanguage(int index){
        switch (index){
            case SIMPLIFIED_CHINESE:
                this.mLanguage = "zh-cn";
                break;
            case TRADITIONAL_CHINESE:
                this.mLanguage = "zh-tw";
                break;
            case ENGLISH:
                this.mLanguage = "en";
                break;
            case THAI:
                this.mLanguage = "th";
                break;
            case KOREAN:
                this.mLanguage = "kr";
                break;
            default:
                this.mLanguage = "zh-cn";
        }
    }

    /**
     * The constructor is public, so other instances can be created, but only the one returned by
     * getInstance is shared.
     */
    public DALDataCenter() {
    }

    /**
     * Listeners, country code, language and host are left untouched, so a later login reuses the
     * same configuration.
     */
    public void reset() {
        mUser = null;

        mPayInfo = null;
    }

}
