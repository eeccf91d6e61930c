/*
 * Account fields filled from a login reply; Serializable, so a user can be put in an Intent extra.
 * DALLoginParser leaves isThird false.
 */
package com.jalmezo.platform.model;

import java.io.Serializable;

public class DALUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String userName;
    public String account;
    public String mobile;
    // login verify by the platform server
    public String token;
    public String time;
    // quick login
    public String ltoken;
    public String ltime;
    public boolean isThird;

    public void setIsThird(boolean isThird) {
        this.isThird = isThird;
    }
}
