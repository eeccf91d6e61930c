package org.ixbetra.SDK.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page, such as the announcement page, in the browser.
 */
public class ActivityUtils {

	public static void startActivity(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
