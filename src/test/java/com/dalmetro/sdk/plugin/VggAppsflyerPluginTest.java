/*
 * Builds the plugin for the application and hands it two activities' onCreate, then uses the
 * shadow's counter to check that tracking is sent just once.
 */
package com.dalmetro.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppsFlyerLib.class)
public class VggAppsflyerPluginTest {

	@Test
	public void trackingIsSentOnceForAllActivities() {
		// The counter is static, so it is reset before counting.
		ShadowAppsFlyerLib.sent = 0;
		VggAppsflyerPlugin plugin = new VggAppsflyerPlugin(RuntimeEnvironment.getApplication());
		// the SDK's plugin manager hands the plugin each activity's onCreate
		plugin.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
		// A second activity's onCreate must not send again.
		plugin.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(1, ShadowAppsFlyerLib.sent);
	}
}
