/*
 * Runs the game's MainActivity under Robolectric and checks the channel layer end to end: platform
 * setup and plugin lifecycle calls, first and returning quick logins, web login, a cancelled
 * login, logout and role events. The SDK, Kinside4cpp and the recording plugin keep their state in
 * statics, so each test clears the list it counts (sdkCalls, engineCalls) just before the step it
 * measures. Main-looper time is advanced by hand with idle. Several assertions depend on exact
 * millisecond steps, such as the quick dialog's countdown and the delayed engine callbacks.
 */
package choi.nhanthuat.com.vn;

import static com.lh.sdk.login.LoginTestSupport.await;
import static com.lh.sdk.login.LoginTestSupport.awaitGameLogin;
import static com.lh.sdk.login.LoginTestSupport.loginCodes;
import static com.lh.sdk.login.LoginTestSupport.register;
import static com.lh.sdk.login.LoginTestSupport.browse;
import static com.lh.sdk.login.LoginTestSupport.engineCalls;
import static com.lh.sdk.login.LoginTestSupport.startGame;
import static com.lh.sdk.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmetro.sdk.VggSdkManager;
import com.dalmetro.sdk.activity.VggSdkActivity;
import com.dalmetro.sdk.plugin.VggGoogleAnalyticPlugin;
import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.Kinside4cpp;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.data.SdkAccessToken;
import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;
import com.lh.sdk.login.dialog.LoginQuickDialog;
import com.lh.sdk.login.dialog.LoginQuickGenerateDialog;
import com.lh.sdk.login.dialog.LoginSelectDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/** The lifecycle calls that reach the SDK's plugins. */
	private static final List<String> sdkCalls = new ArrayList<String>();
	/**
	 * Records each lifecycle call the SDK passes to its plugins as one word, so a test can compare
	 * the whole order as a single string; result entries also carry the request code.
	 */
	private static final SdkSimplePlugin RECORDING_PLUGIN = new SdkSimplePlugin() {
		@Override
		public void onCreate(Activity act) {
			sdkCalls.add("create");
		}

		@Override
		public void onStart(Activity act) {
			sdkCalls.add("start");
		}

		@Override
		public void onResume(Activity act) {
			sdkCalls.add("resume");
		}

		@Override
		public void onPause(Activity act) {
			sdkCalls.add("pause");
		}

		@Override
		public void onStop(Activity act) {
			sdkCalls.add("stop");
		}

		@Override
		public void onDestroy(Activity act) {
			sdkCalls.add("destroy");
		}

		@Override
		public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
			sdkCalls.add("result " + requestCode);
		}
	};

	@After
	public void tearDown() {
		// threadEnqueue is static, so it is reset after each test instead of being left set for
		// the next one.
		Kinside4cpp.threadEnqueue = null;
	}

	/**
	 * Runs main-looper tasks due within the given time; idle(0) runs only what is already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void platformSetupRunsTheSdkAndEntersTheGame() throws Exception {
		// Registered before startGame so that the activity's creation is recorded too; sdkCalls is
		// static, so it is cleared before the game starts.
		VggSdkManager.getInstance().registerSdkPlugin(RECORDING_PLUGIN);
		sdkCalls.clear();
		ActivityController<MainActivity> game = startGame();

		assertEquals("yuenanandroid", Kinside4cpp.getChannel());
		assertTrue(game.get().getGLView() != null);
		// The expected order has two start entries before resume; the test fixes this exact
		// sequence, so any change in how onStart reaches the plugins shows up here.
		assertEquals("[create, start, start, resume]", sdkCalls.toString());
		assertTrue(VggGoogleAnalyticPlugin.getInstance().getTracker() != null);
		// live mode: the SDK's URLs are the live ones
		assertFalse(SdkConfigManager.getInstance().getLoginUrl().contains("sandbox"));
		// initResult is private, so reflection reads it to confirm that the platform setup
		// reported success during startGame.
		Field initResult = Kinside4cpp.class.getDeclaredField("initResult");
		initResult.setAccessible(true);
		assertEquals(true, initResult.get(null));
		engineCalls.clear();
		// engineCalls was cleared just before, so only this call's report to the engine is
		// counted.
		Kinside4cpp.init();
		assertEquals(1, engineCalls.size()); // initSuccess

		Intent pick = new Intent("pick");
		// Request code 7 must come back in the entry "result 7", which shows that the activity
		// result reached the plugins with its code.
		game.get().startActivityForResult(pick, 7);
		shadowOf(game.get()).receiveResult(pick, Activity.RESULT_OK, null);
		// Pausing, stopping and destroying through the controller must add the last three entries
		// in that order.
		game.pause().stop().destroy();
		assertEquals("[create, start, start, resume, result 7, pause, stop, destroy]", sdkCalls.toString());
	}

	/** Kinside4cpp.login() on a fresh SDK, the quick login, its generated account registered. */
	private String firstQuickLogin() throws Exception {
		Kinside4cpp.login();
		tap(await(LoginSelectDialog.class), false); // quick login
		LoginQuickGenerateDialog generate = await(LoginQuickGenerateDialog.class);
		// Read before the click, because this text is compared later with the account the SDK
		// holds.
		String shown = ((EditText) generate.findViewById(R.id.acc_name)).getText().toString();
		generate.findViewById(R.id.login_button).performClick();
		browse(generate.findViewById(R.id.webview), null);
		awaitGameLogin();
		return shown;
	}

	@Test
	public void firstQuickLoginReachesKinsideAndEngine() throws Exception {
		startGame();
		Kinside4cpp.init();
		engineCalls.clear();

		String shown = firstQuickLogin();

		SdkClient client = SdkClient.getInstance();
		// The field shows a label in front of the name, so the shown text equals "Tài khoản: "
		// plus getAccountName.
		assertEquals(shown, "Tài khoản: " + client.getAccountName());
		// The generated account was saved encrypted, and quickAccount must decrypt it back to the
		// same name.
		assertEquals(client.getAccountName(), SdkAccessToken.quickAccount().getAccountName());
		// 1 marks the quick login as the last login type; the web login test expects 2, and a
		// cancelled quick dialog leaves 0.
		assertEquals(1, client.loadLastLoginType());
		assertEquals(String.valueOf(client.getAccountId()), Kinside4cpp.getUid());
		assertEquals(client.getAccountName(), Kinside4cpp.getUserName());
		// The engine hears of the login only later: no call right after awaitGameLogin, one call
		// once 500 ms of looper time have passed.
		assertEquals(0, engineCalls.size());
		idle(500);
		assertEquals(1, engineCalls.size()); // onLoginSuccess
	}

	@Test
	public void savedQuickAccountCountsDownAndLogsInAgainCancelLogsOut() throws Exception {
		startGame();
		firstQuickLogin();
		String name = SdkClient.getInstance().getAccountName();
		String token = SdkClient.getInstance().getAccessToken();

		// With a saved account, the second login opens LoginQuickDialog instead of the select
		// dialog.
		Kinside4cpp.login();
		LoginQuickDialog quick = await(LoginQuickDialog.class);
		// The countdown moves once a second: after 1000 ms it shows 2s, after 2000 ms 1s, and
		// after the third second the login proceeds through the dialog's web view.
		idle(1000);
		assertEquals(quick.getContext().getString(R.string.account_login) + name, text(quick, R.id.waiting_message_textview));
		assertEquals("2s", text(quick, R.id.waiting_percent_textview));
		idle(1000);
		assertEquals("1s", text(quick, R.id.waiting_percent_textview));
		idle(1000);
		browse(quick.findViewById(R.id.webview), null);
		awaitGameLogin(token);
		assertEquals(name, Kinside4cpp.getUserName());

		Kinside4cpp.login();
		// The tap comes inside the countdown, before three seconds have passed, and so cancels the
		// automatic login.
		idle(1000);
		tap(await(LoginQuickDialog.class), false); // cancel
		// idle(0) runs the work the cancel posted; afterwards the session is gone, the last login
		// type is 0 and the select dialog is open again.
		idle(0);
		assertFalse(SdkClient.getInstance().isLogin());
		assertEquals(0, SdkClient.getInstance().loadLastLoginType());
		await(LoginSelectDialog.class);
	}

	@Test
	public void webLoginThenReturningAccountGetsQuickDialogWithItsName() throws Exception {
		ActivityController<MainActivity> game = startGame();
		// The name is unique per run, so register never meets an account left over from an earlier
		// run.
		String name = "web" + System.nanoTime();
		register(name, "pass123");

		Kinside4cpp.login();
		tap(await(LoginSelectDialog.class), true); // login
		// The select dialog's login choice starts the SDK screen with the web login action;
		// Robolectric only records that intent, so the test builds VggSdkActivity from it by hand.
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals("com.mobile.sdk.WEB_LOGIN", intent.getAction());
		Activity web = Robolectric.buildActivity(VggSdkActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.webview);
		browse(view, null); // the server's login page
		// The second load carries the login form's fields, with the action set to login.
		browse(view, "username=" + name + "&password=pass123&action=login");
		awaitGameLogin();
		assertEquals(name, Kinside4cpp.getUserName());
		assertEquals(2, SdkClient.getInstance().loadLastLoginType());
		// The SDK screen must finish itself once the web login succeeds.
		assertTrue(web.isFinishing());

		// the returning account: its name read back from what the web login saved
		Kinside4cpp.login();
		LoginQuickDialog quick = await(LoginQuickDialog.class);
		idle(1000);
		assertEquals(quick.getContext().getString(R.string.account_login) + name, text(quick, R.id.waiting_message_textview));
		// Lets the rest of the three-second countdown pass; the token is read afterwards, from the
		// session the web login left.
		idle(3000);
		String token = SdkClient.getInstance().getAccessToken();
		browse(quick.findViewById(R.id.webview), null); // the server knows the session
		awaitGameLogin(token);
		assertEquals(name, Kinside4cpp.getUserName());
	}

	@Test
	public void cancelledSelectDialogSendsMinus2AndGameHearsTheFailedLogin() throws Exception {
		ActivityController<MainActivity> game = startGame();
		Kinside4cpp.init();
		engineCalls.clear();
		// Taken before login, so the list holds only codes reported from here on.
		final List<Integer> codes = loginCodes();

		Kinside4cpp.login();
		await(LoginSelectDialog.class).cancel();
		// 600 ms lets the delayed failure reach both the login codes and the engine.
		idle(600);

		assertEquals("[-2]", codes.toString());
		assertFalse(SdkClient.getInstance().isLogin());
		assertEquals(1, engineCalls.size()); // onLoginFailed
	}

	@Test
	public void logoutForgetsSessionClosesFloatingButtonAndTellsEngine() throws Exception {
		startGame();
		Kinside4cpp.init();
		firstQuickLogin();
		idle(500);
		engineCalls.clear();
		// Cleared so that the next started service is the one logout sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Channel channel = channel();
		assertTrue(channel.isLogin());

		Kinside4cpp.logout();

		assertFalse(channel.isLogin());
		assertEquals(null, channel.accessToken);
		assertFalse(SdkClient.getInstance().isLogin());
		assertEquals(null, Kinside4cpp.getUid());
		// Logout closes the floating button by starting the SDK's service class with the close
		// action.
		Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("wei.mark.standout.CLOSE", close.getAction());
		assertEquals(SdkConfigManager.getInstance().getSdkServiceClass().getName(), close.getComponent().getClassName());
		idle(500);
		assertEquals(1, engineCalls.size()); // onLogoutSuccess
	}

	@Test
	public void roleEventsReachChannelAndEnterGameSetsServerCode() throws Exception {
		startGame();
		// roleRank is private, so reflection reads it.
		Field rank = Channel.class.getDeclaredField("roleRank");
		rank.setAccessible(true);
		Channel channel = channel();

		// Both roleUpgrade and enterGame set the channel's rank from their last argument;
		// enterGame also passes its first argument, s2, to the SDK as the server id.
		Kinside4cpp.roleUpgrade("s1", "Server 1", "hero", "u1", "r1", 5);
		assertEquals(5, rank.get(channel));
		Kinside4cpp.enterGame("s2", "Server 2", "hero", "u1", "r1", 7);
		assertEquals(7, rank.get(channel));
		assertEquals("s2", SdkClient.getInstance().getServerId());
	}

	/** The platform that Kinside found: the game's Channel. */
	private static Channel channel() throws Exception {
		// mPlatform is private in Kinside; the cast fails if the platform Kinside holds is not
		// this game's Channel.
		Field platform = Kinside.class.getDeclaredField("mPlatform");
		platform.setAccessible(true);
		return (Channel) platform.get(Kinside.getInstance());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
