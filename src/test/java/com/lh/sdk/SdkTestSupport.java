package com.lh.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dranovan.support.SupportLib;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.util.SdkUtil;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import stub.server.SdkHandlers;
import stub.server.StandInServer;

/** What the SDK's tests share: the stand-in server, a fresh SDK state, waiting, and a login. */
public class SdkTestSupport {

	/** Starts the server, points SupportLib at this test's app and loads the SDK's configs anew. */
	public static Application setUp() throws Exception {
		StandInServer.start();
		SdkHandlers.setClockSkew(0);
		Application app = RuntimeEnvironment.getApplication();
		SupportLib.getInstance().initialize(app);
		Field initialized = SdkConfigManager.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(SdkConfigManager.INSTANCE, false);
		SdkConfigManager.getInstance().initialize(app);
		SdkClient.getInstance().synchronizedTime();
		return app;
	}

	/** Runs the main looper until the background work sets the value. */
	public static <T> T await(AtomicReference<T> value) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (value.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return value.get();
	}

	/**
	 * Registers a quick account on the server the way the browser would (following the redirect
	 * to the authorize page) and hands that page's title to SdkClient.authorization.
	 */
	public static SdkApiObject register(String name, String password) throws Exception {
		String url = SdkConfigManager.getInstance().getQuickRegisterUrl(
				SdkClient.getInstance().getQuickLoginParams(name, SdkUtil.MD5(password)));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		String finalUrl = conn.getURL().toString();
		conn.disconnect();
		final AtomicReference<SdkApiObject> result = new AtomicReference<SdkApiObject>();
		SdkClient.getInstance().authorization(finalUrl.toLowerCase(), new SdkResult<SdkApiObject>() {
			@Override
			public void onResult(SdkApiObject r) {
				result.set(r);
			}
		});
		return await(result);
	}
}
