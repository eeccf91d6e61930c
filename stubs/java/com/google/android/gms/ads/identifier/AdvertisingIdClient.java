// Stand-in for Google Play services' AdvertisingIdClient: there are no Play services here, so the
// advertising ID is never available.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException("no Google Play services");
    }

    public static class Info {
        public String getId() {
            return null;
        }
    }
}
