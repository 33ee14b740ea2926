/*
 * Logs in with a fresh quick account under Robolectric, then pays through Kinside4cpp and checks
 * what reaches Kinside, the engine and the coin balance. A second pay is closed without a choice,
 * and that failure must reach the engine. The login comes first because the order id is built on
 * the session's access token. engineCalls is cleared after the login, so the counts below measure
 * only pay results.
 */
package choi.nhanthuat.com.vn;

import static com.lh.sdk.login.LoginTestSupport.await;
import static com.lh.sdk.login.LoginTestSupport.awaitGameLogin;
import static com.lh.sdk.login.LoginTestSupport.browse;
import static com.lh.sdk.login.LoginTestSupport.engineCalls;
import static com.lh.sdk.login.LoginTestSupport.startGame;
import static com.lh.sdk.payment.PayTestSupport.balance;
import static com.lh.sdk.payment.PayTestSupport.dialog;
import static com.lh.sdk.payment.PayTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvazo.kinside.Kinside4cpp;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.login.LoginTestSupport;
import com.lh.sdk.login.dialog.LoginQuickGenerateDialog;
import com.lh.sdk.login.dialog.LoginSelectDialog;
import com.lh.sdk.payment.PayTestSupport;
import com.lh.sdk.payment.PayTestSupport.Check;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

	@After
	public void tearDown() {
		// threadEnqueue is static, so it is reset after each test instead of being left set for
		// the next one.
		Kinside4cpp.threadEnqueue = null;
	}

	@Test
	public void coinPayThenCancelledPayReachKinsideAndEngine() throws Exception {
		startGame();
		Kinside4cpp.init();
		Kinside4cpp.login();
		LoginTestSupport.tap(await(LoginSelectDialog.class), false); // quick login
		LoginQuickGenerateDialog generate = await(LoginQuickGenerateDialog.class);
		generate.findViewById(R.id.login_button).performClick();
		browse(generate.findViewById(R.id.webview), null);
		awaitGameLogin();
		engineCalls.clear();

		// The seventh argument, role-7, is the custom data that getCustomData must give back after
		// the pay.
		Kinside4cpp.pay("s1", "u1", "r1", "60 Kim cương", 0.99, 1, "role-7", "nt.gem.60", 1);
		tap(dialog("Chọn hình thức thanh toán"), "dialog_button_negative"); // coins
		tap(dialog("Xác nhận thanh toán"), "dialog_button_positive");
		// Read once the login has set the session, because the platform order id must begin with
		// this token followed by a bar.
		final String token = SdkClient.getInstance().getAccessToken();
		// The order id may not be set yet when the confirm tap returns, so the test polls for the
		// token-prefixed form instead of asserting at once.
		PayTestSupport.waitFor(new Check() {
			public boolean done() {
				return String.valueOf(Kinside4cpp.getPlatformOrderID()).startsWith(token + "|");
			}
		});

		// Strips "token|" to leave the check part, e.g. "abc|" followed by 32 lower-case hex
		// digits leaves those 32 digits, the shape SdkUtil.MD5 produces.
		String verify = Kinside4cpp.getPlatformOrderID().substring(token.length() + 1);
		assertTrue(verify, verify.matches("[0-9a-f]{32}"));
		// the inner order id Kinside made for this pay
		assertTrue(Kinside4cpp.getOrderID().matches("\\d{21}"));
		assertEquals("role-7", Kinside4cpp.getCustomData());
		assertEquals(1, engineCalls.size()); // onPaySuccess
		// After this one coin pay, the account's coins must be exactly 800.
		assertEquals(800, balance());

		// the player closes the choice: the engine hears of the failed pay
		Kinside4cpp.pay("s1", "u1", "r1", "60 Kim cương", 0.99, 1, "role-7", "nt.gem.60", 1);
		// Closing the choice dialog, rather than picking a way to pay, ends the pay; engineCalls
		// grows from 1 to 2.
		tap(dialog("Chọn hình thức thanh toán"), "dialog_close_button");
		assertEquals(2, engineCalls.size()); // onPayFailed
	}
}
