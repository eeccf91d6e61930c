/*
 * Looks up resource ids by type and name at run time through getIdentifier, against the calling
 * context's package; each public getter fixes the type and passes the name to getResId.
 */
package org.ixbetra.SDK.activity;

import android.content.Context;

public class ResourceUtil {

	public static int getLayout(Context context, String name) {
		return getResId(context, "layout", name);
	}

	public static int getDrawable(Context context, String name) {
		return getResId(context, "drawable", name);
	}
	
	public static int getAnim(Context context, String name) {
		return getResId(context, "anim", name);
	}
	
	public static int getId(Context context, String name) {
		return getResId(context, "id", name);
	}

	public static int getStyle(Context context, String name) {
		return getResId(context, "style", name);
	}

	/**
	 * getIdentifier returns 0 when no resource of that type and name exists, so a missing name
	 * gives 0 rather than an exception.
	 */
	private static int getResId(Context context, String defType, String name) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
