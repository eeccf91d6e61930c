/*
 * Stores and reads strings in the app's private preferences file named dal_platform; apply writes
 * to disk later, but a loadString right after saveString already sees the new value.
 */
package com.jalmezo.platform.common;

import android.content.Context;

public class DALSharePreferenceUtils {
    private static final String NAME = "dal_platform";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String loadString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
