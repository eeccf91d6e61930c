// Stand-in for the HT Facebook wrapper (Facebook sign-in and share, not had here): with no Facebook
// account on the device login and share fail, and share fails for a path that holds no readable
// picture; only a test sets an account.
package com.s.facebook;

import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;

public class HTFaceBook {
    /** The device's Facebook account ({"id", "name", "email"}); null: none. */
    public static JSONObject account;
    private static final HTFaceBook instance = new HTFaceBook();
    HTFaceBookLoginListener loginListener;

    public interface ShareListener {
        void onShareCompleted();

        void onShareFailed(String error);
    }

    public static HTFaceBook getInstance() {
        return instance;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        this.loginListener = listener;
    }

    public void share(String imagePath, ShareListener listener) {
        if (account == null) {
            listener.onShareFailed("no Facebook account on this device");
        } else if (imagePath == null || !new File(imagePath).canRead() || BitmapFactory.decodeFile(imagePath) == null) {
            listener.onShareFailed("no picture to share at " + imagePath);
        } else {
            listener.onShareCompleted();
        }
    }
}
