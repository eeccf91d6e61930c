// Stand-in for the HT Facebook wrapper's login listener (Facebook sign-in is not had here).
package com.s.facebook;

import org.json.JSONObject;

public interface HTFaceBookLoginListener {
    void onHTFaceBookLoginFailed(String error);

    void onHTFaceBookLoginCompleted(JSONObject account, String token);

    void onHTFaceBookLoginCancel(String error);
}
