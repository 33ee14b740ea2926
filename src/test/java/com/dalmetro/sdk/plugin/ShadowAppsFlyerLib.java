package com.dalmetro.sdk.plugin;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Counts the tracking sends given to the AppsFlyer stand-in. */
@Implements(value = AppsFlyerLib.class, isInAndroidSdk = false)
public class ShadowAppsFlyerLib {

	/**
	 * Static and visible to the package. The test resets it to 0 because it outlives each test.
	 */
	static int sent;

	@Implementation
	public static void sendTracking(Context context) {
		sent++;
	}
}
