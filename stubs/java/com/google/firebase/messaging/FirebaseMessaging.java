// Stand-in for Firebase Cloud Messaging: Play services are not had here, so subscribing fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(null, new IllegalStateException("Google Play services are not available"));
    }
}
