// Stand-in for Tencent GCloudVoice (not had here): it only logs that it was started.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine sInstance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        Log.d("GCloudVoiceEngine", "init");
        return 0;
    }
}
