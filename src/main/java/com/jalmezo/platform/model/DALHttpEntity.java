package com.jalmezo.platform.model;

import org.json.JSONObject;

/** A server reply: isCompleted when errno is 0, message is errmsg, dataObject is data. */
public class DALHttpEntity {
    public boolean isCompleted;
    public String message;
    public JSONObject dataObject;
    // what the parser made of dataObject
    public Object object;
}
