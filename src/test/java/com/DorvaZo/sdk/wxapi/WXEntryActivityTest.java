/*
 * Checks how WXEntryActivity turns each share response's error code into a stage message, and that
 * an intent without a response sends nothing and leaves the activity running. The messages are
 * recorded by ShadowDorvaZoGlobal, whose list is static and so is cleared before each check.
 */
package com.DorvaZo.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import choi.nhanthuat.com.vn.MainActivity;

import com.DorvaZo.sdk.ShadowDorvaZoGlobal;
import com.dalmetro.sdk.tracker.ShadowTracker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The config of VggSdkTrackerTest, so that they share one sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDorvaZoGlobal.class, ShadowTracker.class})
public class WXEntryActivityTest {

	// The intent names WXEntryActivity directly; the extras added to it play the part of the
	// response.
	private static Intent fromWeChat() {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
	}

	@Test
	public void eachShareResponseFromWeChatReachesTheStageThroughTheAppsApi() {
		// the game activity creates WeChat's api and hands it to WXEntryActivity
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowDorvaZoGlobal.stage.clear();

		// Traced through the assertion below: 0 becomes 0, -2 becomes 1, -4 becomes 2, -3 becomes
		// 4 with its message, -1 becomes 5, -5 becomes 3, and 7 becomes 1, each sent with type 0.
		int[] codes = {0, -2, -4, -3, -1, -5, 7};
		for (int code : codes) {
			Intent intent = fromWeChat().putExtra("wx_errCode", code)
					.putExtra("wx_errStr", code == -3 ? "no network" : null);
			assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
		}
		// A null wx_errStr reaches the stage as an empty string, not "null", as the trailing
		// commas show.
		assertEquals(Arrays.asList("0,0,", "0,1,", "0,2,", "0,4,no network", "0,5,", "0,3,", "0,1,"),
				ShadowDorvaZoGlobal.stage);

		// an intent without a response reaches nothing
		ShadowDorvaZoGlobal.stage.clear();
		assertFalse(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat()).create().get().isFinishing());
		assertTrue(ShadowDorvaZoGlobal.stage.isEmpty());
	}
}
