// Stand-in for the Play billing helper's IabResult (Play billing is not had here).
package com.s.google.pay.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != 0;
    }

    @Override
    public String toString() {
        return response + " " + message;
    }
}
