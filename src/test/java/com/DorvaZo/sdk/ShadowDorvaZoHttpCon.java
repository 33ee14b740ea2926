package com.DorvaZo.sdk;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the engine's JNI entry points HttpSetSizeJni and HttpGetDataJni receive. */
@Implements(value = DorvaZoHttpCon.class, isInAndroidSdk = false)
public class ShadowDorvaZoHttpCon {

	/** "id:size" of each HttpSetSizeJni call. */
	static final List<String> sizes = new ArrayList<String>();
	/** The bytes passed through HttpGetDataJni. */
	static final ByteArrayOutputStream data = new ByteArrayOutputStream();
	/** Run after each HttpGetDataJni call, as the engine's data handler. */
	static Runnable onData;

	@Implementation
	public void HttpSetSizeJni(int object, int size) {
		synchronized (sizes) {
			sizes.add(object + ":" + size);
		}
	}

	@Implementation
	public void HttpGetDataJni(int object, byte[] buf, int size) {
		synchronized (data) {
			data.write(buf, 0, size);
		}
		if (onData != null)
			onData.run();
	}
}
