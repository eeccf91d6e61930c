/*
 * Receives each notification posted under a name it registered for.
 */
package com.jalmezo.platform.notification;

public interface DALNotificationListener {
    void onHTNotificationReceived(DALNotification notification);
}
