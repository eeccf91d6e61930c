// Stand-in for the HT Google wrapper's signed-in account (Google sign-in is not had here).
package com.s.google;

import java.util.UUID;

public class HTGoogleAccount {
    public String id;
    public String accountName;
    public String accessToken = UUID.randomUUID().toString();
    public String idToken = UUID.randomUUID().toString();

    public HTGoogleAccount(String id, String accountName) {
        this.id = id;
        this.accountName = accountName;
    }

    @Override
    public String toString() {
        return "id=" + id + ", accountName=" + accountName;
    }
}
