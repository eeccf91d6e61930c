package com.jalmezo.platform;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.notification.DALNotificationCenter;

import java.lang.reflect.Field;

/** The account SDK's singletons, which a test clears so that it starts as a new process does. */
public final class AccountSdkSingletons {
    public static void clear() throws Exception {
        for (Class<?> c : new Class<?>[] {DALDataCenter.class, DALOverSeasSDK.class, DALNotificationCenter.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
