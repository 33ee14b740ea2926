package com.lh.sdk.core.plugin.impl;

import android.app.Activity;
import android.content.Intent;

import com.lh.sdk.core.plugin.SdkPlugin;

/**
 * Plugin that does nothing on any lifecycle call; plugins extend it and override only the calls
 * they need.
 */
public class SdkSimplePlugin implements SdkPlugin {

	/**
	 * Empty on purpose, so overrides need not call super. A new SdkPlugin method needs an empty
	 * body here too.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}
}
