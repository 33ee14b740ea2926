package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper IabHelper. There is no store here: setup succeeds, and
 * a purchase flow answers at once that billing is unavailable, so no purchase completes. A test
 * may set the outcome of the next purchase flow with setNextPurchaseOutcome.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static IabResult nextResult;
	private static Purchase nextPurchase;

	/**
	 * Sets what the next launchPurchaseFlow answers (for tests); after that flow the stand-in
	 * answers unpaid again.
	 */
	public static synchronized void setNextPurchaseOutcome(IabResult result, Purchase purchase) {
		nextResult = result;
		nextPurchase = purchase;
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
	}

	/** The flow answers within launchPurchaseFlow, so none is ever left running. */
	public boolean purchaseInProgress() {
		return false;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		IabResult result;
		Purchase purchase;
		synchronized (IabHelper.class) {
			result = nextResult;
			purchase = nextPurchase;
			nextResult = null;
			nextPurchase = null;
		}
		if (result == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			purchase = null;
		}
		listener.onIabPurchaseFinished(result, purchase);
	}

	/** No purchase screen is ever started, so no activity result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// Answers at once on the caller's thread, unlike the real helper.
		if (listener != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
		}
	}

	/** Holds no connection to a store, so there is nothing to release. */
	public void dispose() {
	}
}
