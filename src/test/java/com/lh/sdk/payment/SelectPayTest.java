/*
 * Drives the pay request's choice dialog on a fresh, logged-in account through its outcomes:
 * paying in coins, having too few coins, an unlisted item, no login, closing the dialog, and the
 * Google in-app screen with and without a preset purchase. Each test starts with
 * PayTestSupport.start(true), so every account begins at 1000 GG. Balances are read back from the
 * server after each run.
 */
package com.lh.sdk.payment;

import static com.lh.sdk.payment.PayTestSupport.balance;
import static com.lh.sdk.payment.PayTestSupport.dialog;
import static com.lh.sdk.payment.PayTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.dalmetro.sdk.VggSdkHelper;
import com.dalmetro.sdk.activity.VggRechargeGoogleActivity;
import com.dalmetro.sdk.activity.VggSdkActivity;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;
import com.lh.sdk.payment.PayTestSupport.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectPayTest {

	/**
	 * The helper is a shared singleton, but JUnit builds a new test instance for each test method,
	 * so paid starts empty in every test.
	 */
	private final VggSdkHelper helper = VggSdkHelper.getInstance();
	private final Results paid = new Results();

	/** Asks to pay for the item and picks a way in the choice dialog (coin or Google in-app). */
	private void pay(String productId, String way) throws Exception {
		// Starts a fresh app with a newly registered account, so the balance shown next is always
		// the starting 1000.
		helper.requestPay(PayTestSupport.start(true), productId, "T1", paid);
		// In the choice dialog, the negative button chooses coins and the positive button chooses
		// Google in-app, as the tests below use them.
		tap(dialog("Chọn hình thức thanh toán"), way);
	}

	@Test
	public void coinPayShowsBalanceDeductsAndReturnsVerifyData() throws Exception {
		pay("nt.gem.60", "dialog_button_negative");
		Dialog confirm = dialog("Xác nhận thanh toán");
		// A fresh account holds 1000 GG, and the item asked for is 60 Kim cương.
		assertTrue(PayTestSupport.text(confirm).contains("Số dư: 1000 GG \n\nMua: 60 Kim cương"));
		tap(confirm, "dialog_button_positive");

		SdkApiObject result = paid.await();
		assertEquals(0, result.getCode());
		assertFalse(helper.getPayVerifyData(result).isEmpty());
		// The item costs 200 GG, so 1000 − 200 leaves 800 once the payment reports code 0.
		assertEquals(800, balance());
	}

	@Test
	public void tooFewCoinsDoNotPayAndRechargeOpensTheRechargeScreen() throws Exception {
		// This item costs more than the 1000 GG a fresh account holds, so the confirm dialog warns
		// instead of offering to pay.
		pay("nt.gem.6800", "dialog_button_negative");
		Dialog confirm = dialog("Xác nhận thanh toán");
		assertTrue(PayTestSupport.text(confirm).contains("- Không đủ GG"));
		// With too few coins, the positive button does nothing: the dialog stays up and no result
		// is sent.
		tap(confirm, "dialog_button_positive");
		assertTrue(confirm.isShowing());

		// The negative button now leads to recharging, started as an SDK screen with the RECHARGE
		// action.
		tap(confirm, "dialog_button_negative");
		Intent recharge = PayTestSupport.nextActivity();
		assertEquals(VggSdkActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("com.mobile.sdk.RECHARGE", recharge.getAction());
		assertTrue(paid.all.isEmpty());
		// Nothing was deducted and the callback never fired.
		assertEquals(1000, balance());
	}

	@Test
	public void anUnlistedItemOrNoLoginEndsWithTheCodesMessage() throws Exception {
		Activity game = PayTestSupport.start(true);
		helper.requestPay(game, "nt.gem.none", "T2", paid);
		// For an item the list doesn't hold, the callback gets only the error message, with no
		// dialog to answer.
		assertEquals("Không tìm thấy item", paid.await().getMessage());

		SdkClient.getInstance().logOut(game);
		Results again = new Results();
		helper.requestPay(game, "nt.gem.60", "T3", again);
		// After logOut, the same listed item fails before any dialog, with the not-logged-in
		// message.
		assertEquals("Lỗi, chưa đăng nhập", again.await().getMessage());
		// no waiting dialog stays on screen after the failure
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof SdkWaitingDialog && d.isShowing());
	}

	@Test
	public void closingTheDialogReportsCancelOnce() throws Exception {
		helper.requestPay(PayTestSupport.start(true), "nt.gem.60", "T4", paid);
		Dialog choice = dialog("Chọn hình thức thanh toán");
		tap(choice, "dialog_close_button");

		// Closing the choice dialog reports −2, and size 1 below checks the cancel is not also
		// reported a second time.
		assertEquals(-2, paid.await().getCode());
		assertFalse(choice.isShowing());
		assertEquals(1, paid.all.size());
	}

	/** Google in-app: the in-app screen for the item, on the billing stand-in. */
	private VggRechargeGoogleActivity inApp() throws Exception {
		pay("nt.gem.60", "dialog_button_positive");
		Intent intent = PayTestSupport.nextActivity();
		// The in-app screen's intent carries the product id as its action.
		assertEquals("nt.gem.60", intent.getAction());
		// the store grants the billing permission the manifest asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING");
		// Robolectric only records started activities, so the screen is built from the recorded
		// intent.
		return Robolectric.buildActivity(VggRechargeGoogleActivity.class, intent).setup().get();
	}

	@Test
	public void googleInAppUnpaidByDefaultReachesThePayCallbackAsFailure() throws Exception {
		VggRechargeGoogleActivity screen = inApp();

		// No purchase outcome was preset, so billing is not ready. The failure (−1 with its
		// message) still reaches the pay callback, and the screen finishes.
		SdkApiObject result = paid.await();
		assertEquals(-1, result.getCode());
		assertEquals("Giao dịch không thực hiện được. Dịch vụ billing chưa sẵn sàng.", result.getMessage());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void googleInAppPurchaseIsOrderedAndConfirmedOnTheServer() throws Exception {
		// The outcome must be set before the screen is built, since building it starts the
		// purchase. IabResult(0) is a success, and the Purchase carries the product, the order
		// JSON and a signature.
		IabHelper.setNextPurchaseOutcome(new IabResult(0), new Purchase("nt.gem.60", "{\"orderId\":\"GPA.1\"}", "c2ln"));
		VggRechargeGoogleActivity screen = inApp();

		SdkApiObject result = paid.await();
		assertEquals(0, result.getCode());
		assertFalse(helper.getPayVerifyData(result).isEmpty());
		assertTrue(screen.isFinishing());
	}
}
