package org.cocos2dx.ObbDownlaod;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that downloads the game's Play expansion files.
 */
public class ObbDownloaderService extends DownloaderService {
}
