/*
 * Receives a login's outcome: either the logged-in user or an error.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

public interface DALLoginListener {
    void onLoginCompleted(DALUser user);

    void onLoginFailed(DALError error);
}
