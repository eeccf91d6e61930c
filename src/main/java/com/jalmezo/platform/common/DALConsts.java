package com.jalmezo.platform.common;

public class DALConsts {
    // set by DALDataCenter.initHost; the default is its default host
    public static String BASE_API_URL = "https://api.platform.example/";
    public static String BASE_PAY_URL = "https://pay.platform.example/";
    public static boolean HTPlatformSDK_DEBUG = false;
}
