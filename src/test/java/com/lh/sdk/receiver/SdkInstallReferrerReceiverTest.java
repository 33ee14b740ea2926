/*
 * Feeds the install-referrer receiver one referrer string that mixes a normal pair, an empty
 * value, a bare key and a value holding encoded and literal '=' signs. It checks that the raw
 * string lands in the "PreferenceUtils" shared preferences and that a parsed copy lands as JSON in
 * the cache directory's "referrer" file.
 */
package com.lh.sdk.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dranovan.support.utils.DiskCacheUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkInstallReferrerReceiverTest {

	@Test
	public void referrerWithEmptyBareAndPaddedValuesIsStoredRawAndAsJson() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// utm_term= has an empty value, utm_medium has no '=' at all, and utm_content's value
		// mixes %3D with a literal trailing '='.
		String referrer = "utm_source=google&utm_term=&utm_medium&utm_content=YWI%3D=";
		new SdkInstallReferrerReceiver().onReceive(app, new Intent().putExtra("referrer", referrer));

		assertEquals(referrer, app.getSharedPreferences("PreferenceUtils", 0).getString("referrer", null));
		File file = new File(DiskCacheUtils.getCacheDirectory(app, true), "referrer");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals("google", json.getString("utm_source"));
		assertEquals("", json.getString("utm_term"));
		assertEquals("", json.getString("utm_medium"));
		// %3D is percent-decoded to '=' and the trailing '=' survives, so only the first '=' of a
		// pair splits key from value.
		assertEquals("YWI==", json.getString("utm_content"));
		// Exactly the four keys, with no extra entries from the empty or bare pairs.
		assertEquals(4, json.length());
	}
}
