// Stand-in for the Play expansion-file downloader library's service: with the licence check always
// refusing, it never downloads.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
