/*
 * Runs a Google in-app purchase for a recharge, from catalogue fetch to server confirmation. After
 * billing setup succeeds it downloads the SKU list; if one item's product id matches the intent
 * action it orders that item at once, otherwise it lists every item and waits for a tap. Each
 * order is first created on the server, then the Google purchase flow runs, and a successful
 * purchase is consumed and sent back to the server with an MD5 sign. The matched-item path reports
 * its outcome through the SelectPay callback and finishes, while the list path shows server
 * replies and stays open.
 */
package com.lh.sdk.recharge.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.dranovan.support.SupportLib;
import com.google.gson.Gson;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkHttpRequest;
import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.data.SdkRechargeIAPItem;
import com.lh.sdk.core.ui.base.SdkBaseActivity;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.payment.SelectPay;
import com.lh.sdk.recharge.adapter.RechargeGoogleItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the billing setup listener, so setup outcomes arrive in onIabSetupFinished.
 */
public class RechargeGoogleActivity extends SdkBaseActivity implements
		IabHelper.OnIabSetupFinishedListener {

	/**
	 * Checked with checkCallingOrSelfPermission before any billing helper is built.
	 */
	private static final String BILLING_PERMISSION = "com.android.vending.BILLING";
	/**
	 * Stays null when the permission is missing and after onDestroy disposes it.
	 */
	private IabHelper billingHelper;
	private ListView listView;
	/**
	 * Shared by the setup-failure alert and the waiting spinner, so showing one replaces or
	 * dismisses the other.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkActionBarCallback actionbar = getSdkActionBar();
		actionbar.setShowHomeAsUpButton(true);
		actionbar.setTitle("Google In-App");
		actionbar.setShowCloseAction(true);

		int layoutId = SdkResUtil.getLayoutIdByName(this, "sdk_item_listview");
		listView = (ListView) getLayoutInflater().inflate(layoutId, null);
		int drawID = SdkResUtil.getDrawableIdByName(this, "button_semigray");
		listView.setDivider(getResources().getDrawable(drawID));
		listView.setDividerHeight(2);

		int id = SdkResUtil.getIdByName(this, "content_layout");
		FrameLayout content = (FrameLayout) findViewById(id);
		content.addView(listView);

		// Cancelled is the default result, so leaving by back or close reports a cancel unless a
		// later step changes it.
		setResult(RESULT_CANCELED);
		setupBillingHelper();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 123 from launchPurchaseFlow comes back here, and the helper turns it into
		// the purchase-finished callback.
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		disposeBillingHelper();
		super.onDestroy();
	}

	/**
	 * Success moves on to fetching the SKU list; failure shows the blocking not-supported alert.
	 */
	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			dealWithIabSetupSuccess();
		} else {
			dealWithIabSetupFailure();
		}
	}

	private SdkApiObject getFailResult(int code, String msg) {
		SdkApiObject obj = new SdkApiObject();
		obj.setCode(code);
		obj.setMessage(msg);
		return obj;
	}

	/**
	 * The callback is optional, but the activity finishes either way, so every caller of this
	 * method ends the screen.
	 */
	private void postCallback(SdkApiObject result) {
		if (SelectPay.INSTANCE.getCallback() != null) {
			SelectPay.INSTANCE.getCallback().onResult(result);
		}
		finish();
	}

	/**
	 * Builds one message from a fixed prefix plus a reason per response code; an unknown code such
	 * as 7 falls to default and appends the code itself.
	 */
	protected void dealWithPurchaseFailed(IabResult result,
			SdkRechargeIAPItem item) {
		setResult(RESULT_CANCELED);
		int code = result.getResponse();
		String msg = "Giao dịch không thực hiện được. ";
		switch (code) {
		case -1001:
			msg += "Có lỗi kết nối tới máy chủ.";
			break;
		case -1004:
			msg += "Gửi yêu cầu đến máy chủ không thành công.";
			break;
		case -1005:
			msg += "Huỷ bỏ.";
			break;
		case 1:
			msg += "Huỷ bỏ.";
			break;
		case 3:
			msg += "Dịch vụ billing chưa sẵn sàng.";
			break;
		case 4:
			msg += "Gói này không sẵn sàng, vui lòng thử gói khác.";
			break;
		default:
			msg += "Mã lỗi = " + code;
			break;
		}
		SupportLib.SupportLibHelper.showToast(msg);
		// Only the matched-item mode reports failure and closes; in list mode the toast is shown
		// and the list stays usable for another choice.
		if (foundItem(item)) {
			postCallback(getFailResult(-1, msg));
		}
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase info,
			final SdkApiObject order, final SdkRechargeIAPItem item) {
		// Consumed before the server reply, with no listener, so the same SKU can be bought again
		// and the outcome of consumption is not checked.
		billingHelper.consumeAsync(info, null);

		SdkClient client = SdkClient.getInstance();
		SdkConfigManager config = SdkConfigManager.getInstance();
		// Only sent in the list-mode request; the matched-item request identifies the purchase by
		// order_no alone.
		String id = "" + item.getId();
		// The order data returned by requestRechargeOrder is reused here as the order number.
		String orderNo = order.getData();
		String productId = info.getSku();
		String inappPurchaseData = info.getOriginalJson();
		String inappDataSignature = info.getSignature();
		String time = client.getClientTime();
		String clientSecret = config.getClientSecret();
		String agencyId = config.getAgencyId();

		if (foundItem(item)) {
			// Sign covers order number, SKU, purchase JSON, Google signature, time and client
			// secret joined by "|"; the secret itself is never sent, only its MD5 digest.
			String sign = orderNo + "|" + productId + "|" + inappPurchaseData
					+ "|" + inappDataSignature + "|" + time + "|"
					+ clientSecret;
			sign = SdkUtil.MD5(sign);

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("order_no", orderNo));
			params.add(new BasicNameValuePair("product_id", productId));
			params.add(new BasicNameValuePair("inapp_purchase_data",
					inappPurchaseData));
			params.add(new BasicNameValuePair("inapp_data_signature",
					inappDataSignature));
			params.add(new BasicNameValuePair("request_time", time));
			params.add(new BasicNameValuePair("agency_id", agencyId));
			params.add(new BasicNameValuePair("sign", sign));
			params.add(new BasicNameValuePair("extra_data", getExtraData()));
			String url = config.getRechargeDeductConfirmUrl() + "?"
					+ "access_token" + "=" + client.getAccessToken();
			// The confirm reply is passed straight to the callback and ends the activity.
			SdkHttpRequest.SdkRequestHelper.apiRequest(url, params,
					new SdkResult<SdkApiObject>() {
						@Override
						public void onResult(SdkApiObject result) {
							postCallback(result);
						}
					});
		} else {
			String sign = orderNo + "|" + productId + "|" + inappPurchaseData
					+ "|" + inappDataSignature + "|" + time + "|"
					+ clientSecret;
			sign = SdkUtil.MD5(sign);

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("order_no", orderNo));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("product_id", productId));
			params.add(new BasicNameValuePair("inapp_purchase_data",
					inappPurchaseData));
			params.add(new BasicNameValuePair("inapp_data_signature",
					inappDataSignature));
			params.add(new BasicNameValuePair("request_time", time));
			params.add(new BasicNameValuePair("agency_id", agencyId));
			params.add(new BasicNameValuePair("sign", sign));
			params.add(new BasicNameValuePair("extra_data", getExtraData()));
			// List mode posts to the update URL instead, and the reply only produces a toast and
			// an alert.
			String url = config.getRechargeGoogleUpdateUrl() + "?"
					+ "access_token" + "=" + client.getAccessToken();
			SdkHttpRequest.SdkRequestHelper.apiRequest(url, params,
					new SdkResult<SdkApiObject>() {
						@Override
						public void onResult(SdkApiObject result) {
							onRechargeGoogleUpdateResult(result);
						}
					});
		}
	}

	/**
	 * Leaves the activity open after the alert, so the user can pick another item from the list.
	 */
	private void onRechargeGoogleUpdateResult(SdkApiObject result) {
		SupportLib.SupportLibHelper.showToast("Thông báo: " + result.getMessage());
		AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("Thông báo")
						.setMessage(result.getMessage())
						.setNegativeButton("Xác nhận", null) 
						.create();
		dialog.show();
		
	}

	private void disposeBillingHelper() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		// Set to null even when already null, so later code sees the helper as gone after
		// onDestroy.
		billingHelper = null;
	}

	private void dealWithIabSetupSuccess() {
		requestInappItems();
	}

	private void dealWithIabSetupFailure() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Not cancelable, so the only way out is the button, which reports code -1 and finishes.
		dialog = new AlertDialog.Builder(this)
						.setTitle("Thông báo")
						.setMessage("Thiết bị không hỗ trợ thanh toán In-App")
						.setCancelable(false)
						.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setResult(RESULT_CANCELED);
								if (SelectPay.INSTANCE.getCallback() != null) {
									SelectPay.INSTANCE.getCallback().onResult(
											getFailResult(-1, "Thiết bị không hỗ trợ thanh toán In-App"));
								}
								finish();
							} 
						}).create();
		dialog.show();
	}

	private void requestInappItems() {
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager config = SdkConfigManager.getInstance();
		// Joins with "&", so the configured SKU-list URL must already carry a query string; the
		// other URLs in this class add "?" themselves.
		String url = config.getGoogleSkuListUrl()
				+ "&"
				+ "access_token"
				+ "="
				+ client.getAccessToken()
				+ "&"
				+ "agency_id"
				+ "="
				+ config.getAgencyId();
		SdkHttpRequest.SdkRequestHelper.apiRequest(url, null,
				new SdkResult<SdkApiObject>() {
					@Override
					public void onResult(SdkApiObject result) {
						// A null reply means no connection, and the activity closes without
						// calling the SelectPay callback.
						if (result == null) {
							SupportLib.SupportLibHelper.showToast("Lỗi, Không kết nối được với server");
							finish();
						} else if (result.getCode() == -3) {
							// Code -3 resends the same request; there is no counter, so it repeats
							// for as long as the server keeps answering -3.
							requestInappItems();
						} else if (result.getCode() == 0) {
							onRequestInappItemsSuccess(result
									.getData(SdkRechargeIAPItem[].class));
						} else {
							SupportLib.SupportLibHelper.showToast(result.getMessage());
							finish();
						}
					}
				});
	}

	/**
	 * Matching is done by foundItem against the intent action, so the first item whose product id
	 * matches it case-insensitively is returned.
	 */
	private SdkRechargeIAPItem getItem(SdkRechargeIAPItem[] iapItem, String id) {
		if (iapItem != null) {
			for (SdkRechargeIAPItem item : iapItem) {
				if (foundItem(item)) {
					return item;
				}
			}
		}
		return null;
	}

	// True when the item's product id equals the product id passed as the intent action
	private boolean foundItem(SdkRechargeIAPItem item) {
		boolean found = false;
		try {
			// Any exception, such as a missing intent action or product id, leaves found false and
			// selects list mode.
			found = item.getProductId().equalsIgnoreCase(getIntent().getAction());
		} catch (Exception e) {
		}
		return found;
	}

	private void onRequestInappItemsSuccess(SdkRechargeIAPItem[] items) {

		Gson gs = new Gson();
		// Each item is logged as JSON for debugging before it is matched.
		for (SdkRechargeIAPItem item : items) {
			SdkUtil.Log.d("Google Item", "item: " + gs.toJson(item));
		}

		// A match skips the list and starts ordering at once, so the screen never shows items in
		// that mode.
		SdkRechargeIAPItem foundItem = getItem(items, getIntent().getAction());
		if (foundItem != null) {
			requestRechargeOrder(foundItem);
		} else {
			listView.setAdapter(new RechargeGoogleItemAdapter(this, items));
			listView.setOnItemClickListener(new InappItemClick());
		}
	}

	private void setupBillingHelper() {
		if (hasBillingPermission()) {
			// Setup is asynchronous; onIabSetupFinished runs later on this activity.
			billingHelper = new IabHelper(this, "");
			billingHelper.startSetup(this);
		} else {
			// Without the permission no helper exists, and the same not-supported alert is shown
			// as for a failed setup.
			dealWithIabSetupFailure();
		}
	}

	private boolean hasBillingPermission() {
		return (checkCallingOrSelfPermission(BILLING_PERMISSION) == PackageManager.PERMISSION_GRANTED);
	}

	private void requestRechargeOrder(final SdkRechargeIAPItem item) {
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager config = SdkConfigManager.getInstance();
		String time = client.getClientTime();
		// Matched-item mode uses the deduct-init endpoint, tied to the SelectPay transfer id.
		if (foundItem(item)) {
			String url = config.getRechargeDeductInitUrl() + "?"
					+ "access_token" + "=" + client.getAccessToken();
			// For example product "gem_10", server "s1", agency "a1", transfer "t9" and time
			// "12345" give "gem_10|s1|a1|t9|12345|" plus the secret, which is then hashed with
			// MD5.
			String sign = item.getProductId() + "|" + client.getServerId()
					+ "|" + config.getAgencyId() + "|" + SelectPay.INSTANCE.getTransferId()
					+ "|" + time + "|" + config.getClientSecret();
			sign = SdkUtil.MD5(sign);

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("product_id", item.getProductId()));
			params.add(new BasicNameValuePair("server_id", client.getServerId()));
			params.add(new BasicNameValuePair("agency_id", config.getAgencyId()));
			params.add(new BasicNameValuePair("reference_trans_id", SelectPay.INSTANCE.getTransferId()));
			params.add(new BasicNameValuePair("request_time", time));
			params.add(new BasicNameValuePair("sign", sign));
			SdkHttpRequest.SdkRequestHelper.apiRequest(url, params,
					new SdkResult<SdkApiObject>() {
						@Override
						public void onResult(SdkApiObject result) {
							// Closes the spinner that an item tap opened, before the reply is
							// handled.
							if (dialog != null) {
								dialog.dismiss();
							}
							if (result == null) {
								// A missing reply is reported as code -1 and ends the activity.
								postCallback(getFailResult(-1, "Lỗi không xác định"));
							} else if (result.getCode() == -3) {
								requestRechargeOrder(item);
							} else if (result.getCode() == 0) {
								onRechargeOrderSuccess(item, result);
								SdkUtil.Log.e("ORDER", new Gson().toJson(result));
							} else {
								postCallback(result);
							}
						}
					});
		} else {
			String url = config.getRechargeGoogleOrderUrl() + "?"
					+ "access_token" + "=" + client.getAccessToken();
			// List mode always orders a single unit, and the amount is part of the sign.
			int amount = 1;
			String sign = amount + "|" + item.getProductId() + "|" + time + "|"
					+ config.getClientSecret();
			sign = SdkUtil.MD5(sign);

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("amount", amount + ""));
			params.add(new BasicNameValuePair("id", item.getId() + ""));
			params.add(new BasicNameValuePair("product_id", item
					.getProductId()));
			params.add(new BasicNameValuePair("server_id", client.getServerId()));
			params.add(new BasicNameValuePair("request_time", time));
			params.add(new BasicNameValuePair("agency_id",
					config.getAgencyId()));
			params.add(new BasicNameValuePair("sign", sign));
			SdkHttpRequest.SdkRequestHelper.apiRequest(url, params,
					new SdkResult<SdkApiObject>() {
						@Override
						public void onResult(SdkApiObject result) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// Here a null reply or any code other than 0 or -3 only closes the
							// spinner, leaving the list on screen.
							if (result != null) {
								if (result.getCode() == -3) {
									requestRechargeOrder(item);
								} else if (result.getCode() == 0) {
									onRechargeOrderSuccess(item, result);
									SdkUtil.Log.e("ORDER", new Gson().toJson(result));
								}
							}
						}
					});
		}

	}

	private void onRechargeOrderSuccess(final SdkRechargeIAPItem item,
			final SdkApiObject order) {
		// Skips the launch while another purchase flow is still running, so a second order in that
		// window does not start a purchase.
		if (!billingHelper.purchaseInProgress()) {
			billingHelper.launchPurchaseFlow(this, item.getProductId(), 123,
					new IabHelper.OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result,
								Purchase info) {
							if (result.isSuccess()) {
								dealWithPurchaseSuccess(result, info, order,
										item);
							} else {
								dealWithPurchaseFailed(result, item);
							}
						}
					});
		}
	}

	private void showWaitDialog() {
		// Creates a spinner only when nothing is showing, so repeated taps do not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = SdkWaitingDialog.showDialog(this, false);
		}
	}

	/**
	 * Each tap shows the spinner and starts an order for the tapped item, which then follows the
	 * list-mode branches.
	 */
	private class InappItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showWaitDialog();
			SdkRechargeIAPItem item = (SdkRechargeIAPItem) parent
					.getItemAtPosition(position);
			requestRechargeOrder(item);
		}
	}
}
