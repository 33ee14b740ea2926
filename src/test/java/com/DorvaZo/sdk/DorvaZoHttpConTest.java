package com.DorvaZo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StandInServer;

/** The engine's requests, started as the engine starts them: DorvaZoHttpClient.request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDorvaZoHttpCon.class, ShadowDorvaZoGlobal.class})
public class DorvaZoHttpConTest {

	private static final String PAGE = "http://127.0.0.1:" + StandInServer.PORT + "/engine/";

	/** "what:status" of each httpMessage the GL view gets. */
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private final DorvaZoHttpClient client = new DorvaZoHttpClient();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowDorvaZoHttpCon.sizes.clear();
		ShadowDorvaZoHttpCon.data.reset();
		ShadowDorvaZoHttpCon.onData = null;
		DorvaZoGlobal.ms_c_GLView = new DorvaZoGLSurfaceView(RuntimeEnvironment.getApplication()) {
			@Override
			public void httpMessage(int object, int what, int status) {
				messages.add(what + ":" + status);
			}
		};
	}

	@After
	public void tearDown() {
		DorvaZoGlobal.ms_c_GLView = null;
	}

	/** Waits for the request's end and checks 0 with the status, 3 per chunk, then the end. */
	private int awaitFlow(String end) throws InterruptedException {
		for (int i = 0; i < 200 && !messages.contains("1:0") && !messages.contains("2:0"); i++)
			Thread.sleep(50);
		assertEquals("0:200", messages.get(0));
		assertEquals(end, messages.get(messages.size() - 1));
		List<String> chunks = messages.subList(1, messages.size() - 1);
		assertEquals(Collections.nCopies(chunks.size(), "3:0"), chunks);
		return chunks.size();
	}

	@Test
	public void getAndPostPassStatusChunksAndBodyToEngine() throws Exception {
		client.request(1, PAGE + "echo?level=3", "GET", null, null);
		assertTrue(awaitFlow("1:0") >= 1);
		assertEquals(Arrays.asList("1:7"), ShadowDorvaZoHttpCon.sizes);
		assertEquals("level=3", ShadowDorvaZoHttpCon.data.toString("UTF-8"));

		messages.clear();
		ShadowDorvaZoHttpCon.sizes.clear();
		ShadowDorvaZoHttpCon.data.reset();
		byte[] content = new byte[50000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		client.request(2, PAGE + "echo", "Post", null, content);
		// a read passes at most 30 KB, so 50000 bytes come in two chunks or more
		assertTrue(awaitFlow("1:0") >= 2);
		assertEquals(Arrays.asList("2:50000"), ShadowDorvaZoHttpCon.sizes);
		assertArrayEquals(content, ShadowDorvaZoHttpCon.data.toByteArray());
	}

	@Test
	public void bodyShorterThanDeclaredEndsWith2() throws Exception {
		client.request(3, PAGE + "short?abc", "GET", null, null);
		awaitFlow("2:0");
		assertEquals(Arrays.asList("3:6"), ShadowDorvaZoHttpCon.sizes);
	}

	@Test
	public void droppedIdPassesNoMoreData() throws Exception {
		// the engine drops the request once its first chunk has come
		ShadowDorvaZoHttpCon.onData = new Runnable() {
			@Override
			public void run() {
				client.remove(4);
			}
		};
		client.request(4, PAGE + "echo", "POST", null, new byte[50000]);
		assertTrue(awaitFlow("1:0") >= 2);
		assertEquals(Arrays.asList("4:50000"), ShadowDorvaZoHttpCon.sizes);
		int passed = ShadowDorvaZoHttpCon.data.size();
		assertTrue(String.valueOf(passed), passed > 0 && passed <= 30 * 1024);
	}

	@Test
	public void badUrlEndsWith2AtOnce() {
		client.request(5, "http://127.0.0.1:" + StandInServer.PORT + "/engine/echo?bad url", "GET", null, null);
		assertEquals(Arrays.asList("2:0"), messages);
		assertTrue(ShadowDorvaZoHttpCon.sizes.isEmpty());
	}
}
