/*
 * Wraps Google Analytics through reflection, so the plugin runs without a compile-time dependency
 * on it. initialize is guarded by a flag and synchronized; it gets the GoogleAnalytics instance
 * and creates a tracker for an app tracker ID. onCreate calls it with empty extra IDs if nothing
 * has done so first. onStart and onStop report activity start and stop on that instance, and
 * sendScreenView sets the screen name on the tracker; each skips its work when its object is null.
 */
package com.lh.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dranovan.support.utils.PreferenceUtils;
import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;
import com.lh.sdk.core.util.SdkResUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GoogleAnalyticsPluginImpl extends SdkSimplePlugin {

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
	}

	private static class SingletonHolder {
		private static final GoogleAnalyticsPluginImpl INSTANCE = new GoogleAnalyticsPluginImpl();
	}

	public static GoogleAnalyticsPluginImpl getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private boolean initialized = false;

	/**
	 * GoogleAnalytics instance obtained by reflection; it stays null if the class or a method
	 * lookup fails.
	 */
	private Object gAnalytics;

	private Object gTracker;

	private String appTrackerId;

	private String globalTrackerId;

	private String ecommerceTrackerId;

	private GoogleAnalyticsPluginImpl() {
	}

	public synchronized void initialize(Context context, String globalTrackerId, String ecommerceTrackerId) {
		if (!initialized) {
			try {
				Class<?> clsGAnalytics = Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
				Method getInstance = clsGAnalytics.getMethod("getInstance", Context.class);
				gAnalytics = getInstance.invoke(null, context);

				// The app tracker ID is read from preferences under the key named by the key_ga_id
				// string resource. When the stored value is null or empty, it falls back to the
				// ga_trackingId resource.
				int stringId = SdkResUtil.getStringIdByName(context, "key_ga_id");
				appTrackerId = PreferenceUtils.load(context.getString(stringId), null);
				if (TextUtils.isEmpty(appTrackerId)) {
					appTrackerId = context.getString(SdkResUtil.getStringIdByName(context, "ga_trackingId"));
				}

				Method newTracker = clsGAnalytics.getMethod("newTracker", String.class);
				gTracker = newTracker.invoke(gAnalytics, appTrackerId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			this.ecommerceTrackerId = ecommerceTrackerId;
			this.globalTrackerId = globalTrackerId;
			// Set even when a reflective step threw, so a failed setup is not retried, and the
			// null objects make the other methods do nothing.
			initialized = true;
		}
	}

	public void sendScreenView(String screenName) {
		if (gTracker != null) {
			try {
				Class<?> clsTracker = gTracker.getClass();
				Method setScreenNameMethod = clsTracker.getMethod("setScreenName", String.class);
				// Only setScreenName is invoked here; no other tracker call follows it.
				setScreenNameMethod.invoke(gTracker, screenName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);

		if (!initialized) {
			initialize(act, "", "");
		}
	}

	@Override
	public void onStart(Activity act) {
		super.onStart(act);

		if (gAnalytics != null) {
			try {
				Class<?> gAnalyticCls = gAnalytics.getClass();
				Method reportActivityStart = gAnalyticCls.getMethod("reportActivityStart", Activity.class);
				reportActivityStart.invoke(gAnalytics, act);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop(Activity act) {

		if (gAnalytics != null) {
			try {
				Class<?> gAnalyticCls = gAnalytics.getClass();
				Method reportActivityStop = gAnalyticCls.getMethod("reportActivityStop", Activity.class);
				reportActivityStop.invoke(gAnalytics, act);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onStop(act);
	}

}
