// Stand-in for Firebase instance ids: Play services are not had here, so the request fails.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(null, new IllegalStateException("Google Play services are not available"));
    }
}
