/*
 * Turns a successful reply's data object into a DALUser, which the base class stores in the
 * entity's object field.
 */
package com.jalmezo.platform.request;

import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.model.DALUser;

import org.json.JSONObject;

/** Reads the user in the reply's data into a DALUser. */
public class DALLoginParser extends DALNullResponeParser {

    @Override
    protected Object parse(JSONObject data) {
        DALUser user = new DALUser();
        // A missing key becomes "" rather than null, so a reply without mobile gives mobile "".
        user.userId = DALJSONHelper.getString(data, "uid");
        user.userName = DALJSONHelper.getString(data, "username");
        user.account = DALJSONHelper.getString(data, "account");
        user.mobile = DALJSONHelper.getString(data, "mobile");
        user.token = DALJSONHelper.getString(data, "token");
        user.time = DALJSONHelper.getString(data, "time");
        user.ltoken = DALJSONHelper.getString(data, "ltoken");
        user.ltime = DALJSONHelper.getString(data, "ltime");
        return user;
    }
}
