// Stand-in for the HT Google wrapper's sign-in listener (Google sign-in is not had here).
package com.s.google;

import com.s.core.entity.SError;

public interface HTGoogleLoginListener {
    void onHTGoogleLoginFailed(SError error);

    void onHTGoogleLoginCompleted(HTGoogleAccount account);
}
