package com.dalmetro.sdk.tracker;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the screen names and hits given to the analytics stand-in's trackers. */
@Implements(value = Tracker.class, isInAndroidSdk = false)
public class ShadowTracker {

	/** "screen <name>" and the hits sent, in order. */
	static final List<Object> sent = new ArrayList<Object>();

	@Implementation
	public void setScreenName(String screenName) {
		sent.add("screen " + screenName);
	}

	@Implementation
	public void send(Map<String, String> hit) {
		sent.add(hit);
	}
}
