/*
 * Asks to pay a raw amount of 150 with a package label, rather than a listed item, for a fresh
 * account. It checks that the confirm dialog shows the account, balance, package and price, and
 * that confirming pays and deducts the amount.
 */
package com.lh.sdk.recharge;

import static com.lh.sdk.payment.PayTestSupport.balance;
import static com.lh.sdk.payment.PayTestSupport.dialog;
import static com.lh.sdk.payment.PayTestSupport.tap;
import static com.lh.sdk.payment.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalmetro.sdk.VggSdkHelper;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.payment.PayTestSupport;
import com.lh.sdk.payment.PayTestSupport.Check;
import com.lh.sdk.payment.PayTestSupport.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestPayDialogTest {

	@Test
	public void payingAnAmountShowsAccountAndBalanceAndSendsTheRechargeRequest() throws Exception {
		Results paid = new Results();
		// The arguments are the amount 150, order T6, extra data "role=7", a game URL and the
		// package label the dialog shows.
		VggSdkHelper.getInstance().requestPay(PayTestSupport.start(true), 150, "T6", "role=7",
				"http://127.0.0.1:18088/game", "150 Kim cương", paid);
		final Dialog confirm = dialog("Xác nhận thanh toán");
		final String account = "Tài khoản: " + SdkClient.getInstance().getAccountName() + ", số dư: 1000 GG";
		// The account and balance line fills in after the dialog appears, so the test polls the
		// dialog's text until it does.
		PayTestSupport.waitFor(new Check() {
			public boolean done() {
				return text(confirm).contains(account);
			}
		});
		assertTrue(text(confirm), text(confirm).contains(account + "\n- Gói: 150 Kim cương\n- Giá: 150 GG"));

		tap(confirm, "dialog_button_positive");
		SdkApiObject result = paid.await();
		assertEquals(0, result.getCode());
		assertFalse(confirm.isShowing());
		// The price equals the amount, so 1000 − 150 = 850.
		assertEquals(850, balance());
	}
}
