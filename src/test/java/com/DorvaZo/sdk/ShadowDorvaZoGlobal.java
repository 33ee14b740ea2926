package com.DorvaZo.sdk;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what reaches the engine's stage through the native send2Stage. */
@Implements(value = DorvaZoGlobal.class, isInAndroidSdk = false)
public class ShadowDorvaZoGlobal {

	/** "type,code,message" of each call. */
	public static final List<String> stage = new ArrayList<String>();

	@Implementation
	protected static void send2Stage(int type, int code, String message) {
		// Replaces the native call. stage is static and never cleared here, so tests clear it
		// themselves.
		stage.add(type + "," + code + "," + message);
	}
}
