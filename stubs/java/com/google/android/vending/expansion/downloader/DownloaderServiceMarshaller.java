// Stand-in for the Play expansion-file downloader library: the service never gets a licence here, so
// its proxy has nothing to do.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger msg) {
        return new IDownloaderService() {
            public void setDownloadFlags(int flags) {
            }

            public void onClientUpdated(Messenger clientMessenger) {
            }

            public void requestContinueDownload() {
            }
        };
    }
}
