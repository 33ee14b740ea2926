package com.appsflyer;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the AppsFlyer tracking library: takes the developer key and sends nothing.
 */
public class AppsFlyerLib {

	public static void setAppsFlyerKey(String key) {
	}

	public static void sendTracking(Context context) {
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}
}
