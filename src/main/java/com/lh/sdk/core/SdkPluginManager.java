/*
 * Fans Activity lifecycle events out to a set of SDK plugins. SdkPluginManager is itself an
 * SdkPlugin, so a host forwards each lifecycle call once to this singleton, which relays it to
 * every registered plugin in registration order. Factory supplies the plugin instances to
 * register.
 */
package com.lh.sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lh.sdk.core.plugin.SdkPlugin;
import com.lh.sdk.core.plugin.impl.CSLibPlugin;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.plugin.AppsFlyerPluginImpl;
import com.lh.sdk.plugin.FacebookPluginImpl;
import com.lh.sdk.plugin.GoogleAnalyticsPluginImpl;
import com.lh.sdk.plugin.ParsePluginImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkPluginManager implements SdkPlugin {
	private static final String TAG = "SdkPluginManager";
	private List<SdkPlugin> registeredPlugins = new ArrayList<SdkPlugin>();

	private Map<String, SdkPlugin> pluginsMap = new HashMap<String, SdkPlugin>();

	/**
	 * Every method here except getParsePlugin returns a shared instance; getParsePlugin builds a
	 * new ParsePluginImpl on each call, but registerPlugin keeps only the first instance of any
	 * class.
	 */
	public static class Factory {
		public static SdkPlugin getFacebookPlugin() {
			return FacebookPluginImpl.getInstance();
		}

		public static SdkPlugin getGoogleAnalysisPlugin() {
			return GoogleAnalyticsPluginImpl.getInstance();
		}

		public static SdkPlugin getParsePlugin() {
			return new ParsePluginImpl();
		}

		public static SdkPlugin getSupportPlugin() {
			return CSLibPlugin.getInstance();
		}
		
		public static SdkPlugin getAppsflyerPlugin() {
			return AppsFlyerPluginImpl.getInstance();
		}
	}

	/**
	 * The holder class defers creating the instance until getInstance first runs, and class
	 * initialization makes that creation happen exactly once.
	 */
	private static class SingletonHolder {
		private static final SdkPluginManager INSTANCE = new SdkPluginManager();
	}

	public static SdkPluginManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private SdkPluginManager() {
	}

	/**
	 * Rejects null and the manager itself, since registering itself would make each relayed call
	 * loop back into the manager. Plugins are deduplicated by class name, so two different
	 * instances of one class count as one: for example, two getParsePlugin results yield a single
	 * entry. The map and the list are updated together and hold the same plugins.
	 */
	public void registerPlugin(SdkPlugin plugin) {
		SdkUtil.Log.d(TAG, "Registering plugin");
		if (plugin == null || plugin == this) {
			SdkUtil.Log.d(TAG, "Invalid Plugin");
			return;
		}
		final String className = plugin.getClass().getName();
		
		if (this.pluginsMap.containsKey(className)||this.registeredPlugins.contains(plugin)) {
			SdkUtil.Log.d(TAG, "Plugin " + className + " already registered,\n return");
			return;
		}
		
		SdkUtil.Log.d(TAG, "RegisteredPlugin " + className);
		this.pluginsMap.put(className, plugin);
		this.registeredPlugins.add(plugin);

	}

	@Override
	public void onActivityResult(final Activity act, final int requestCode, final int resultCode,
			final Intent data) {
		// Every plugin receives the same request and result codes, so each one must ignore codes
		// it does not own.
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onActivityResult(act, requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(final Activity act) {
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onCreate(act);
		}
	}

	@Override
	public void onDestroy(final Activity act) {
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onDestroy(act);
		}
	}

	@Override
	public void onPause(final Activity act) {
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onPause(act);
		}
	}

	@Override
	public void onResume(final Activity act) {
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onResume(act);
		}
	}

	@Override
	public void onStart(final Activity act) {
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onStart(act);
		}
	}

	@Override
	public void onStop(final Activity act) {
		for (SdkPlugin plugin : registeredPlugins) {
			if (plugin != null)
				plugin.onStop(act);
		}
	}

}
