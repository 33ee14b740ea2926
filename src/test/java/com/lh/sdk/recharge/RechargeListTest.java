/*
 * Covers the recharge screen that VggSdkActivity shows. The tests check its list of ways to
 * recharge, buying coins in-app from the list's Google row, and the card web page reached both
 * from a pending pay and put in place directly. Screens the app starts are taken from
 * Robolectric's record with nextActivity and built by hand. Page loads are played with
 * PayTestSupport.browse against the local test server, and balances are checked after each
 * purchase.
 */
package com.lh.sdk.recharge;

import static com.lh.sdk.payment.PayTestSupport.balance;
import static com.lh.sdk.payment.PayTestSupport.browse;
import static com.lh.sdk.payment.PayTestSupport.dialog;
import static com.lh.sdk.payment.PayTestSupport.nextActivity;
import static com.lh.sdk.payment.PayTestSupport.tap;
import static com.lh.sdk.payment.PayTestSupport.waitFor;
import static com.lh.sdk.payment.PayTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.dalmetro.sdk.VggSdkHelper;
import com.dalmetro.sdk.activity.VggRechargeGoogleActivity;
import com.dalmetro.sdk.activity.VggSdkActivity;
import com.dranovan.support.utils.ActivityUtils;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.data.SdkRechargeItem;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.payment.PayTestSupport;
import com.lh.sdk.payment.PayTestSupport.Check;
import com.lh.sdk.recharge.fragment.RechargeListFramgent;
import com.lh.sdk.recharge.fragment.RechargeWebBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RechargeListTest {

	private static final String CARD_PAGE = "http://127.0.0.1:18088/id.sdk/recharge/card/";

	/**
	 * The screen's current page is whatever fragment now fills its "content_layout" container.
	 */
	private static Fragment content(VggSdkActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(SdkResUtil.getIdByName(screen, "content_layout"));
	}

	/** The recharge screen the app asked for, once its content is of the given kind. */
	private static VggSdkActivity rechargeScreen(final Class<? extends Fragment> kind) throws Exception {
		Intent intent = nextActivity();
		assertEquals("com.mobile.sdk.RECHARGE", intent.getAction());
		final VggSdkActivity screen = Robolectric.buildActivity(VggSdkActivity.class, intent).setup().get();
		waitFor(new Check() {
			public boolean done() {
				return kind.isInstance(content(screen)) && (kind != RechargeListFramgent.class
						|| ((RechargeListFramgent) content(screen)).getListView().getAdapter() != null);
			}
		});
		// waitFor only times out without failing, so the kind is asserted again here.
		assertTrue(kind.isInstance(content(screen)));
		return screen;
	}

	@Test
	public void listDropsAppleAndItsGoogleRowBuysCoinsInAppThenCloseFinishesBothScreens() throws Exception {
		PayTestSupport.start(true);
		VggSdkHelper.getInstance().recharge(RuntimeEnvironment.getApplication(), null, "no_extra_data");
		VggSdkActivity recharge = rechargeScreen(RechargeListFramgent.class);
		ListView rows = ((RechargeListFramgent) content(recharge)).getListView();
		// Two rows remain, card then Google, with no Apple row.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("card", ((SdkRechargeItem) rows.getItemAtPosition(0)).getType());
		assertEquals("google", ((SdkRechargeItem) rows.getItemAtPosition(1)).getType());

		// Position 1 is the Google row, which starts the in-app screen for a result.
		rows.performItemClick(null, 1, 1);
		Intent forResult = nextActivity();
		assertEquals(VggRechargeGoogleActivity.class.getName(), forResult.getComponent().getClassName());
		// Granted before building, because the in-app screen sets up billing as it is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING");
		final VggRechargeGoogleActivity inApp = Robolectric.buildActivity(VggRechargeGoogleActivity.class, forResult).setup().get();
		final ListView items = (ListView) inApp.findViewById(SdkResUtil.getIdByName(inApp, "item_listview"));
		waitFor(new Check() {
			public boolean done() {
				return items.getAdapter() != null;
			}
		});
		// The in-app screen lists three items once its adapter is set.
		assertEquals(3, items.getAdapter().getCount());

		// Set before the click, so the purchase the click starts succeeds. Item 0 is then bought.
		IabHelper.setNextPurchaseOutcome(new IabResult(0), new Purchase("nt.gem.60", "{\"orderId\":\"GPA.2\"}", "c2ln"));
		items.performItemClick(null, 0, 0);
		// ordered, bought and updated on the server: the item's coins are added
		assertNotNull(dialog("Thông báo"));
		// The notice dialog shows after the order is confirmed, and the item adds 200 GG: 1000 +
		// 200 = 1200.
		assertEquals(1200, balance());

		tap(inApp, "action_bar_close_button");
		assertTrue(inApp.isFinishing());
		// Robolectric doesn't deliver results between hand-built activities, so the in-app
		// screen's result code is passed to the recharge screen, which then finishes too.
		shadowOf(recharge).receiveResult(forResult, shadowOf(inApp).getResultCode(), null);
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void aPendingPayLeavesOnlyTheCardPageWhichOpensFilledAndItsResultPopsBack() throws Exception {
		// The 6800 item is beyond a fresh balance. Choosing coins and then recharge in the confirm
		// dialog leaves a pay pending, and no callback is given.
		VggSdkHelper.getInstance().requestPay(PayTestSupport.start(true), "nt.gem.6800", "T5", null);
		tap(dialog("Chọn hình thức thanh toán"), "dialog_button_negative");
		tap(dialog("Xác nhận thanh toán"), "dialog_button_negative");
		// With a pay pending, the screen opens straight on the card web page rather than the list.
		VggSdkActivity recharge = rechargeScreen(RechargeWebBaseFragment.class);
		WebView web = webView(recharge);
		String url = shadowOf(web).getLastLoadedUrl();
		SdkConfigManager cfg = SdkConfigManager.getInstance();
		// The card page URL carries the account, agency, client IP, client key and a sign, in that
		// order.
		assertTrue(url, url.startsWith(CARD_PAGE + "?account_id=" + SdkClient.getInstance().getAccountId()
				+ "&agency_id=" + cfg.getAgencyId() + "&ip=" + SdkClient.getInstance().getClientIpAddress()
				+ "&client_key=" + cfg.getClientKey() + "&sign="));
		assertTrue(url, url.endsWith("&extra=&client_type=G"));
		// the server takes the sign: the card form shows
		assertTrue(browse(web, url, null)[1].contains("<title>Nạp thẻ</title>"));

		// Posting the card form ends on a closewebview address. The screen then pops back to its
		// list, and the 10000 card adds 100 GG: 1000 + 100 = 1100.
		String[] end = browse(web, url, "serial=123456&pin=987654&value=10000");
		assertTrue(end[0], end[0].contains("closewebview"));
		assertTrue(content(recharge) instanceof RechargeListFramgent);
		assertEquals(1100, balance());
	}

	@Test
	public void theCardPagesResultFinishesTheScreenWhenThereIsNothingToPopBack() throws Exception {
		PayTestSupport.start(true);
		VggSdkHelper.getInstance().recharge(RuntimeEnvironment.getApplication(), null, "no_extra_data");
		VggSdkActivity recharge = rechargeScreen(RechargeListFramgent.class);
		RechargeWebBaseFragment page = new RechargeWebBaseFragment();
		// The card page is put in place over the list directly, so there is no earlier page to pop
		// back to.
		ActivityUtils.switchFragment(recharge, SdkResUtil.getIdByName(recharge, "content_layout"), page, false);
		// Runs the main looper so the fragment switch takes effect before the page's WebView is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		// With nothing to pop back to, the page's closewebview result finishes the whole screen
		// instead.
		browse(webView(recharge), CARD_PAGE + "closewebview", null);
		assertTrue(recharge.isFinishing());
	}
}
