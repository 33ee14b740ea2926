/*
 * Hooks the AppsFlyer tracking library into the SDK plugin lifecycle as a lazily created
 * singleton. The first onCreate reads the dev key from a string resource, registers it and starts
 * tracking. Resume and pause are forwarded to the library for every activity.
 */
package com.lh.sdk.plugin;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;
import com.lh.sdk.core.util.SdkResUtil;

public class AppsFlyerPluginImpl extends SdkSimplePlugin {

	private static class SingletonHolder {
		private static final AppsFlyerPluginImpl INSTANCE = new AppsFlyerPluginImpl();
	}

	public static AppsFlyerPluginImpl getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Set after the first onCreate, so later activities skip key setup and tracking start.
	 */
	private boolean initialized = false;

	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);

		if (!initialized) {
			String devKey = SdkResUtil.getStringByName(act, "appsflyer_dev_key");

			AppsFlyerLib.setAppsFlyerKey(devKey);
			AppsFlyerLib.sendTracking(act.getApplicationContext());

			initialized = true;
		}
	}

	@Override
	public void onResume(Activity act) {
		super.onResume(act);

		AppsFlyerLib.onActivityResume(act);
	}

	@Override
	public void onPause(Activity act) {
		// Reported before super.onPause, mirroring onResume, which calls super first.
		AppsFlyerLib.onActivityPause(act);

		super.onPause(act);
	}

}
