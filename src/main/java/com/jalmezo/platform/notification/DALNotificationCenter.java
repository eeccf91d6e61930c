/*
 * Singleton registry that maps an event name to its listeners in registration order.
 * postNotification calls each listener of that name directly on the caller's thread and builds a
 * fresh DALNotification for each one.
 */
package com.jalmezo.platform.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DALNotificationCenter {
    private static DALNotificationCenter mInstance = null;
    private final Map<String, List<DALNotificationListener>> mListeners = new HashMap<String, List<DALNotificationListener>>();

    public static DALNotificationCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALNotificationCenter();
        }
        return mInstance;
    }

    public void register(String name, DALNotificationListener listener) {
        if (!mListeners.containsKey(name)) {
            mListeners.put(name, new ArrayList<DALNotificationListener>());
        }
        // A listener registered twice is called twice per post.
        mListeners.get(name).add(listener);
    }

    public void postNotification(String name, Object userObject) {
        // A name with no listeners is ignored.
        if (mListeners.containsKey(name)) {
            for (DALNotificationListener listener : mListeners.get(name)) {
                listener.onHTNotificationReceived(new DALNotification(name, userObject));
            }
        }
    }
}
