/*
 * Application subclass that runs the parent platform setup first, then starts FileDownloader with
 * a 20 ms UI-post interval and sub-package size 1, printing and ignoring setup errors.
 */
package org.cocos2dx.TerransForce;

import com.liulishuo.filedownloader.FileDownloader;
import com.s.plugin.platform.SPlatformApplication;

public class IxbetraApplication extends SPlatformApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			FileDownloader.init(getApplicationContext());
			FileDownloader.setGlobalPost2UIInterval(20);
			FileDownloader.setGlobalHandleSubPackageSize(1);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
