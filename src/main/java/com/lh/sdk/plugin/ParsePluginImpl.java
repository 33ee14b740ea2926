/*
 * Initializes Parse once per process, guarded by a static flag, on the first non-null activity's
 * onCreate, and records an app-open event with the intent of every created activity.
 */
package com.lh.sdk.plugin;

import android.app.Activity;

import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;
import com.parse.Parse;
import com.parse.ParseAnalytics;

public class ParsePluginImpl extends SdkSimplePlugin {

	private static boolean initialized = false;

	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);

		if (act != null) {
			if (!initialized) {
				initialized = true;

				Parse.initialize(act.getApplicationContext(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
			}

			ParseAnalytics.trackAppOpenedInBackground(act.getIntent());
		}

	}

}
