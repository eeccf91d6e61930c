// Stand-in for the HT Facebook login controller (Facebook sign-in is not had here): a login is
// answered when the activity's result reaches getCallbackManager().onActivityResult, with the
// device's Facebook account (HTFaceBook.account) or that there is none.
package com.s.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class HTFacebookLoginController {
    private static final HTFacebookLoginController instance = new HTFacebookLoginController();
    private boolean loggingIn;

    public static HTFacebookLoginController getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        loggingIn = true;
    }

    public HTFacebookLoginController getCallbackManager() {
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!loggingIn) {
            return;
        }
        loggingIn = false;
        HTFaceBookLoginListener listener = HTFaceBook.getInstance().loginListener;
        if (HTFaceBook.account == null) {
            listener.onHTFaceBookLoginFailed("no Facebook account on this device");
        } else {
            listener.onHTFaceBookLoginCompleted(HTFaceBook.account, UUID.randomUUID().toString());
        }
    }
}
