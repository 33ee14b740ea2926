package com.parse;

import android.content.Intent;

/**
 * Stand-in for the Parse SDK's ParseAnalytics: app-open tracking that sends nothing.
 */
public class ParseAnalytics {

	public static void trackAppOpenedInBackground(Intent intent) {
	}
}
