package com.dranovan.support.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

/**
 * Facts about the device and this app: version, platform level, store, orientation and screen
 * size.
 */
public class AppsUtils {

	/**
	 * The versionCode of this app's package, or 0 when it cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure, such as a missing package, gives 0, so callers cannot tell it from a
			// real 0.
			return 0;
		}
	}

	/**
	 * True on platform level 11 (HONEYCOMB) and above.
	 */
	public static boolean hasHoneyComb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * True when some installed app answers market:// links.
	 */
	public static boolean hasMarketInstalled(Context context) {
		// The link names this app's own id, but only whether some activity resolves the market
		// scheme matters.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return !context.getPackageManager().queryIntentActivities(market, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * A large or extra large screen counts as a tablet.
	 */
	public static boolean isTabletDevice(Context context) {
		// The mask keeps only the size bits of screenLayout. LARGE and XLARGE are the values at or
		// above LARGE.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
