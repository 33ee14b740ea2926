package com.lh.sdk.core.util;

import android.content.Context;

/**
 * Looks up the host app's resources by name, so the SDK's code needs no R class of its own. An
 * unknown name gives 0.
 */
public class SdkResUtil {

	private static int getIdentifier(Context context, String name, String type) {
		// Looks in the host's package, so names must exist in the app's merged resources. Lookup
		// by name is slower than an R field.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIdByName(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutIdByName(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringIdByName(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableIdByName(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorIdByName(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getRawIdByName(Context context, String name) {
		return getIdentifier(context, name, "raw");
	}

	/**
	 * The string's text, or an empty string when there is no string of that name.
	 */
	public static String getStringByName(Context context, String name) {
		int id = getStringIdByName(context, name);
		// Checking for 0 first avoids the Resources.NotFoundException that getString would throw.
		return id == 0 ? "" : context.getString(id);
	}
}
