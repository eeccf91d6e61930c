package org.cocos2dx.TerransForce;

import java.io.Serializable;

/**
 * A local notification the game schedules: its text, the delay (and repeat interval) in seconds as
 * mark, the notification id and how many times it repeats.
 */
public class TFNotificationMessage implements Serializable {
    private String message;
    private int mark;
    private int id;
    private int repeatTimes;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }
}
