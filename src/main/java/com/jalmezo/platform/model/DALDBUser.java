package com.jalmezo.platform.model;

/** A row of DALDBHelper: an account that logged in on this device. */
public class DALDBUser {
    public String userId;
    public String userName;
    public String account;
    public String password;
    public String ltoken;
    public String ltime;
    public boolean isThird;

    public String getLtoken() {
        return ltoken;
    }

    public boolean getIsThird() {
        return isThird;
    }
}
