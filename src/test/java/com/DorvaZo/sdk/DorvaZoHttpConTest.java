package com.DorvaZo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The engine's requests against the stand-in server's engine pages. */
@RunWith(RobolectricTestRunner.class)
public class DorvaZoHttpConTest {

	private static final String PAGE = "http://127.0.0.1:" + StandInServer.PORT + "/engine/";

	/** "id:size" of each HttpSetSizeJni call. */
	private static final List<String> sizes = Collections.synchronizedList(new ArrayList<String>());
	/** The bytes passed through HttpGetDataJni. */
	private static final ByteArrayOutputStream data = new ByteArrayOutputStream();
	/** Run after each HttpGetDataJni call, as the engine's data handler. */
	private static Runnable onData;

	/** A request that records what its engine entry points get before passing it to the engine. */
	private static class RecordingCon extends DorvaZoHttpCon {
		RecordingCon(DorvaZoHttpClient client, int object, String url, String method, String header, byte[] content) {
			super(client, object, url, method, header, content);
		}

		@Override
		public void HttpSetSizeJni(int object, int size) {
			// Entries read "id:size". For example, "2:50000" means request 2 declared 50000 bytes.
			sizes.add(object + ":" + size);
			super.HttpSetSizeJni(object, size);
		}

		@Override
		public void HttpGetDataJni(int object, byte[] buf, int size) {
			// onData runs after this chunk is recorded and before super passes it on.
			data.write(buf, 0, size);
			if (onData != null)
				onData.run();
			super.HttpGetDataJni(object, buf, size);
		}
	}

	/** "what:status" of each httpMessage the GL view gets. */
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Each test has its own client, so ids held by one test do not reach another.
	 */
	private final DorvaZoHttpClient client = new DorvaZoHttpClient();

	@Before
	public void setUp() throws Exception {
		// Loaded before any request, because the super calls reach the native library.
		System.loadLibrary("kinside");
		StandInServer.start();
		sizes.clear();
		data.reset();
		onData = null;
		// ms_c_GLView is static. This view records each httpMessage as "what:status" and then
		// passes it on; tearDown clears it.
		DorvaZoGlobal.ms_c_GLView = new DorvaZoGLSurfaceView(RuntimeEnvironment.getApplication()) {
			@Override
			public void httpMessage(int object, int what, int status) {
				messages.add(what + ":" + status);
				super.httpMessage(object, what, status);
			}
		};
	}

	@After
	public void tearDown() {
		DorvaZoGlobal.ms_c_GLView = null;
	}

	/** Starts a recording request as DorvaZoHttpClient.request starts one, under a held id. */
	private void start(int object, String url, String method, byte[] content) throws Exception {
		start(object, url, method, null, content);
	}

	/** The same, with the engine's header string. */
	@SuppressWarnings("unchecked")
	private void start(int object, String url, String method, String header, byte[] content) throws Exception {
		// mObjects is private. The id is added to it as request would add it, because data is
		// passed on only for held ids (see droppedIdPassesNoMoreData).
		Field held = DorvaZoHttpClient.class.getDeclaredField("mObjects");
		held.setAccessible(true);
		((Set<Integer>) held.get(client)).add(object);
		new RecordingCon(client, object, url, method, header, content);
	}

	/** Waits for the request's end, 1 or 2. */
	private void awaitEnd() throws InterruptedException {
		// Polls every 50 ms, at most 200 times, which is about 10 s. On timeout it returns
		// silently and the asserts that follow report the failure.
		for (int i = 0; i < 200 && !messages.contains("1:0") && !messages.contains("2:0"); i++)
			Thread.sleep(50);
	}

	/** Waits for the request's end and checks 0 with the status, 3 per chunk, then the end. */
	private int awaitFlow(String end) throws InterruptedException {
		awaitEnd();
		assertEquals("0:200", messages.get(0));
		assertEquals(end, messages.get(messages.size() - 1));
		// Everything between the first and last message must be a chunk message. The count is
		// returned so tests can bound it from below.
		List<String> chunks = messages.subList(1, messages.size() - 1);
		assertEquals(Collections.nCopies(chunks.size(), "3:0"), chunks);
		return chunks.size();
	}

	@Test
	public void getAndPostPassStatusChunksAndBodyToEngine() throws Exception {
		start(1, PAGE + "echo?level=3", "GET", null);
		assertTrue(awaitFlow("1:0") >= 1);
		assertEquals(Arrays.asList("1:7"), sizes);
		assertEquals("level=3", data.toString("UTF-8"));

		messages.clear();
		sizes.clear();
		data.reset();
		// The bytes are 0 to 255 repeated, so a lost or reordered chunk breaks the array
		// comparison.
		byte[] content = new byte[50000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		// The method is given as "Post", and the body still echoes back.
		start(2, PAGE + "echo", "Post", content);
		// a read passes at most 30 KB, so 50000 bytes come in two chunks or more
		assertTrue(awaitFlow("1:0") >= 2);
		assertEquals(Arrays.asList("2:50000"), sizes);
		assertArrayEquals(content, data.toByteArray());
	}

	@Test
	public void headerValuesKeepTheirColonsAndLinesWithoutOneAreSkipped() throws Exception {
		// The value after the first colon keeps its own colons. The "no colon" line is skipped and
		// does not fail the request.
		start(6, PAGE + "header?X-Time", "GET", "X-Time:12:30:45\r\nno colon", null);
		awaitFlow("1:0");
		assertEquals("12:30:45", data.toString("UTF-8"));

		messages.clear();
		data.reset();
		// An empty header string, with a body, still completes.
		start(7, PAGE + "echo", "POST", "", "abc".getBytes("UTF-8"));
		awaitFlow("1:0");
		assertEquals("abc", data.toString("UTF-8"));
	}

	@Test
	public void answerWithoutBodyEndsAsEmptySuccess() throws Exception {
		start(8, PAGE + "empty", "GET", null);
		awaitEnd();
		// A 204 ends with no "3" message. HttpSetSizeJni is still called, with size 0.
		assertEquals(Arrays.asList("0:204", "1:0"), messages);

		messages.clear();
		start(9, PAGE + "empty", "POST", "abc".getBytes("UTF-8"));
		awaitEnd();
		assertEquals(Arrays.asList("0:204", "1:0"), messages);
		assertEquals(Arrays.asList("8:0", "9:0"), sizes);
	}

	@Test
	public void bodyShorterThanDeclaredEndsWith2() throws Exception {
		// Calls client.request directly, without RecordingCon, so only the messages are checked.
		client.request(3, PAGE + "short?abc", "GET", null, null);
		awaitFlow("2:0");
	}

	@Test
	public void droppedIdPassesNoMoreData() throws Exception {
		// the engine drops the request once its first chunk has come
		onData = new Runnable() {
			@Override
			public void run() {
				client.remove(4);
			}
		};
		start(4, PAGE + "echo", "POST", new byte[50000]);
		assertTrue(awaitFlow("1:0") >= 2);
		assertEquals(Arrays.asList("4:50000"), sizes);
		int passed = data.size();
		// Only the first read, of up to 30 KB, was passed before the drop. The end message "1:0"
		// still arrives.
		assertTrue(String.valueOf(passed), passed > 0 && passed <= 30 * 1024);
	}

	@Test
	public void badUrlEndsWith2AtOnce() {
		client.request(5, "http://127.0.0.1:" + StandInServer.PORT + "/engine/echo?bad url", "GET", null, null);
		// No waiting: a bad URL sends "2:0" within request itself.
		assertEquals(Arrays.asList("2:0"), messages);
	}
}
