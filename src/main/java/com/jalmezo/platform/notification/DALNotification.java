/*
 * A named event with an optional payload, handed to each registered listener.
 */
package com.jalmezo.platform.notification;

public class DALNotification {
    public String name;
    public Object userObject;

    public DALNotification(String name, Object userObject) {
        this.name = name;
        this.userObject = userObject;
    }
}
