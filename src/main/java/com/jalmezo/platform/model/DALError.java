/*
 * Error carrying a message, which toString returns unchanged.
 */
package com.jalmezo.platform.model;

public class DALError {
    public String message;

    public DALError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
