// Stand-in for Google Play services' GooglePlayServicesRepairableException (no Play services here).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
