// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (no Play services here).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
