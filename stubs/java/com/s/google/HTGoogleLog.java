// Stand-in for the HT Google wrapper's error report (not had here): it only logs under "HTGoogleLog".
package com.s.google;

import android.content.Context;
import android.util.Log;

public class HTGoogleLog {
    public static void send(Context context, String event, String message) {
        Log.e("HTGoogleLog", event + " " + message);
    }
}
