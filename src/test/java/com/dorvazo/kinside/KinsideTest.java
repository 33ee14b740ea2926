package com.dorvazo.kinside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvazo.kinside.callback.KinsideAdapterListener.INITIALIZE_STATE;
import com.dorvazo.kinside.callback.KinsideInitListener;
import com.dorvazo.kinside.platform.bean.KOrderInfo;
import com.dorvazo.kinside.platform.bean.KUserInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KinsideTest {

	/** What Kinside4cpp queued for the engine; each is run at once, calling the engine stand-in. */
	private final List<Runnable> engineCalls = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		System.loadLibrary("kinside");
		// initet and initResult are static; without this reset, a result stored by an earlier test
		// would be told to the engine on this test's init().
		Field initet = Kinside4cpp.class.getDeclaredField("initet");
		initet.setAccessible(true);
		initet.set(null, false);
		Field initResult = Kinside4cpp.class.getDeclaredField("initResult");
		initResult.setAccessible(true);
		initResult.set(null, null);
		Kinside4cpp.threadEnqueue = new Kinside4cpp.GLThreadEnqueue() {
			@Override
			public void enqueue(Runnable r) {
				engineCalls.add(r);
				r.run();
			}
		};
	}

	@After
	public void tearDown() {
		// Kinside4cpp.threadEnqueue is static; clearing it keeps this test's queue from reaching
		// later tests.
		Kinside4cpp.threadEnqueue = null;
	}

	@Test
	public void platformSetupWithoutPlatformClassFailsAndTellsEngine() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the channel of kinside.cfg run with a class that is not there: no platform is found
		Kinside.getInstance().setNeadParams(activity, true, false, "yuenanandroid", "no.such.Platform", null);
		final List<String> failures = new ArrayList<String>();
		Kinside.getInstance().initPlatform(activity, new KinsideInitListener() {
			@Override
			public void onSuccess() {
				fail("no platform can be set up without its class");
			}

			@Override
			public void onFailed(String paramErrorMsg) {
				failures.add(paramErrorMsg);
			}
		});
		// The failure reaches the listener once and leaves the channel unset.
		assertEquals(1, failures.size());
		assertEquals(null, Kinside4cpp.getChannel());

		engineCalls.clear();
		Kinside4cpp.init();
		assertEquals(1, engineCalls.size()); // initFailed
	}

	@Test
	public void loginAndPayResultsReachGettersListenerAndEngine() {
		Kinside kinside = Kinside.getInstance();
		// The callbacks are called as the platform would call them, and the getters then return
		// the values just given.
		kinside.mLoginCallback.onSuccess(new KUserInfo("42", "player", "nick", "token", "mail", "pic"), null, true);
		kinside.mPayCallback.onSuccess(new KOrderInfo("order-1", "token|verify", "custom", "1"));

		assertEquals("42", Kinside4cpp.getUid());
		assertEquals("player", Kinside4cpp.getUserName());
		assertEquals("nick", Kinside4cpp.getNickName());
		assertEquals("token", Kinside4cpp.getSessionID());
		assertEquals("mail", Kinside4cpp.getEmail());
		assertEquals("pic", Kinside4cpp.getUserAvatar());
		assertEquals("order-1", Kinside4cpp.getOrderID());
		assertEquals("token|verify", Kinside4cpp.getPlatformOrderID());
		assertEquals("custom", Kinside4cpp.getCustomData());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// the engine hears nothing before it has called init()
		assertEquals(0, engineCalls.size());

		Kinside4cpp.getKinsideAdapterCallback().onInitializeResult(INITIALIZE_STATE.INIT_SUCCESS, "");
		engineCalls.clear(); // the stored result, told to the engine by init()
		Kinside4cpp.init();
		// Pay reaches the engine at once, while login goes through the main looper and arrives
		// about 500 ms later, so there are 2 calls now and 3 after idling.
		kinside.mPayCallback.onSuccess(new KOrderInfo("order-2", "token|verify", "custom", "1"));
		kinside.mLoginCallback.onSuccess(new KUserInfo("42", "player", "nick", "token", "mail", "pic"), null, true);
		assertEquals(2, engineCalls.size()); // init result, onPaySuccess
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, engineCalls.size()); // onLoginSuccess, 500 ms later
	}

	@Test
	public void initBeforeTheQueuedInitResultGetsThatResultLater() {
		final List<Runnable> queued = new ArrayList<Runnable>();
		// This queue only stores calls, as a GL thread that has not run yet would.
		Kinside4cpp.threadEnqueue = new Kinside4cpp.GLThreadEnqueue() {
			@Override
			public void enqueue(Runnable r) {
				queued.add(r);
			}
		};
		// the platform's success waits in the GL queue while the engine calls init()
		Kinside4cpp.getKinsideAdapterCallback().onInitializeResult(INITIALIZE_STATE.INIT_SUCCESS, "");
		Kinside4cpp.init();
		assertEquals(1, queued.size()); // no initFailed before the result
		// Running the stored result after init() queues initSuccess, since the engine has already
		// asked.
		queued.get(0).run();
		assertEquals(2, queued.size());
		queued.get(1).run(); // initSuccess
	}

	@Test
	public void keyCheckAgainstTrialServerEndsRefused() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Kinside kinside = Kinside.getInstance();

		kinside.checkKey(activity, kinside.getPlatformKey());
		// Polls up to 200 times at 50 ms each, idling the main looper every time so a toast posted
		// by the asynchronous check gets shown.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("试用到期,注册会员会提供更加优质的服务", ShadowToast.getTextOfLatestToast());
		// The check is marked done, but the key is not accessible.
		assertTrue(kinside.mKinsideKeyChecked);
		assertFalse(kinside.mKinsideKeyAccessable);
	}
}
