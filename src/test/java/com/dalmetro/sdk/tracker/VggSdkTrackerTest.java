/*
 * Checks that once VggGoogleAnalyticPlugin has been given an activity's onCreate,
 * VggSdkTracker.track sets the screen name and sends one event hit. ShadowTracker records both;
 * its list is static, so it is cleared after the setup's own sends.
 */
package com.dalmetro.sdk.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.DorvaZo.sdk.ShadowDorvaZoGlobal;
import com.dalmetro.sdk.plugin.VggGoogleAnalyticPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The config of WXEntryActivityTest, so that they share one sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDorvaZoGlobal.class, ShadowTracker.class})
public class VggSdkTrackerTest {

	@Test
	public void trackSendsEventOnceAnalyticsPluginIsSetUp() {
		// the SDK's plugin manager hands the plugin the activity's onCreate
		VggGoogleAnalyticPlugin.getInstance().onCreate(Robolectric.buildActivity(Activity.class).setup().get());
		ShadowTracker.sent.clear();

		VggSdkTracker.getInstance().track(VggTracker.LOGIN);

		// The hit must match entry for entry: category GA_CATEGORY, with LOGIN as both action and
		// label.
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("category", VggTracker.GA_CATEGORY);
		hit.put("action", VggTracker.LOGIN);
		hit.put("label", VggTracker.LOGIN);
		assertEquals(Arrays.asList("screen " + VggTracker.SCREEN_NAME, hit), ShadowTracker.sent);
	}
}
