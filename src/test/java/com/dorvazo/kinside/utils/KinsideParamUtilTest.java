package com.dorvazo.kinside.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KinsideParamUtilTest {

	@Test
	public void readsChannelListAndPlatformBeanFromAssets() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("kinside.cfg");
		JSONObject root = KinsideParamUtil.getRootObject(in);
		in.close();

		List<String> platforms = KinsideParamUtil.getPlatforms(root);
		assertEquals(Arrays.asList("yuenanandroid"), platforms);
		assertNotNull(KinsideParamUtil.getPlatformBean(root, platforms, "yuenanandroid"));
		assertNull(KinsideParamUtil.getPlatformBean(root, platforms, "miandroid"));
		// an unknown channel has no built-in class, so findPlatform falls back to <package>.Channel
		assertNull(KinsideParamUtil.getClassName("yuenanandroid"));
		assertEquals("http://127.0.0.1:18088/", KinsideParamUtil.getHostUrl(root));
	}
}
