// Stand-in for the Play expansion-file downloader library. The Play licence check that hands out the
// expansion files always refuses here: a download is always required, and a connected client hears
// STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            public Messenger getMessenger() {
                return null;
            }

            public void connect(Context c) {
                client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            public void disconnect(Context c) {
            }
        };
    }
}
