/*
 * Starts the Facebook SDK through reflection, so the plugin works whether or not that SDK is on
 * the classpath. initialize looks up FacebookSdk.sdkInitialize once. If that succeeds,
 * foundFaceSdk turns on activateApp and deactivateApp calls from onResume and onPause, and each of
 * those is also looked up by reflection.
 */
package com.lh.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;
import com.lh.sdk.core.util.SdkUtil;

import java.lang.reflect.Method;

public class FacebookPluginImpl extends SdkSimplePlugin {

	private static class SingletonHolder {
		private static final FacebookPluginImpl INSTANCE = new FacebookPluginImpl();
	}

	public static FacebookPluginImpl getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private boolean initialized = false;

	/**
	 * True only when sdkInitialize was found and invoked without error; it gates the app-event
	 * calls in onPause and onResume.
	 */
	private boolean foundFaceSdk = false;

	private FacebookPluginImpl() {
	}

	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);

		if (!initialized) {
			initialize(act);
		}
	}

	public void initialize(Context context) {
		try {
			Class<?> faceSdk = Class.forName("com.facebook.FacebookSdk");
			Method faceSdkInitialize = faceSdk.getMethod("sdkInitialize", Context.class);
			faceSdkInitialize.invoke(null, context.getApplicationContext());

			foundFaceSdk = true;
		} catch (Exception e) {
			SdkUtil.Log.d("SdkPluginInit", "Facebook Sdk not found");
		}

		// Marked initialized even when the SDK is missing, so onCreate does not repeat the failed
		// lookup for every activity.
		initialized = true;
	}

	@Override
	public void onPause(Activity act) {
		if (foundFaceSdk) {
			try {
				Class<?> eventLogger = Class.forName("com.facebook.appevents.AppEventsLogger");

				Method deactiveApp = eventLogger.getMethod("deactivateApp", Context.class);
				// Reflection failures here are swallowed, so app-event logging never stops the
				// pause from reaching super.onPause.
				deactiveApp.invoke(null, act);
			} catch (Exception e) {
			}
		}

		super.onPause(act);
	}

	@Override
	public void onResume(Activity act) {
		super.onResume(act);

		if (foundFaceSdk) {
			try {
				Class<?> eventLogger = Class.forName("com.facebook.appevents.AppEventsLogger");

				Method activeApp = eventLogger.getMethod("activateApp", Context.class);
				activeApp.invoke(null, act);
			} catch (Exception e) {
			}
		}
	}

}
