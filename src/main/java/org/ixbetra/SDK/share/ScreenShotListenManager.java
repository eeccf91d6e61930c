/*
 * getInstance creates the singleton lazily. init must supply a Context and setListener a listener
 * before startWatching, which records the start time in seconds and registers a main-thread
 * observer on external images. Each change runs checkNewest, which reads the newest image row. It
 * reports that row's path only if the image was added since the start, the path differs from the
 * last reported one, and its lower-cased form contains a keyword.
 */
package org.ixbetra.SDK.share;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new system screenshots: a picture added since watching started whose
 * path names it a screenshot is handed to the listener, once.
 */
public class ScreenShotListenManager {
	private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
			"screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏"};
	private static ScreenShotListenManager mInstance;
	private Context mContext;
	private OnScreenShotListener mListener;
	private ContentObserver mObserver;
	private long mStartTime;
	private String mLastPath;

	public interface OnScreenShotListener {
		void onShot(String imagePath);
	}

	public static ScreenShotListenManager getInstance() {
		if (mInstance == null) {
			mInstance = new ScreenShotListenManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void setListener(OnScreenShotListener listener) {
		mListener = listener;
	}

	/**
	 * Watching again while already watching changes nothing.
	 */
	public void startWatching() {
		if (mObserver != null) {
			return;
		}
		// Stored in seconds to match DATE_ADDED, which the media store also gives in seconds.
		mStartTime = System.currentTimeMillis() / 1000;
		mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				checkNewest();
			}
		};
		mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
	}

	public void stopWatching() {
		if (mObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}

	private void checkNewest() {
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, null, null,
				MediaStore.Images.Media._ID + " desc");
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(0);
			// One saved screenshot can trigger several change notifications, so a path equal to
			// the last reported one is ignored.
			if (cursor.getLong(1) < mStartTime || path.equals(mLastPath)) {
				return;
			}
			for (String keyword : KEYWORDS) {
				// Lower-casing lets a path such as .../Pictures/Screenshots/a.png match
				// "screenshot".
				if (path.toLowerCase().contains(keyword)) {
					mLastPath = path;
					mListener.onShot(path);
					return;
				}
			}
		} finally {
			cursor.close();
		}
	}
}
