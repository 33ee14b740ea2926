/*
 * Runs the Google Play in-app recharge flow inside a swipe-refresh list. After the view exists it
 * checks the billing permission and starts IabHelper; a successful setup fetches the purchasable
 * items from the SDK server and lists them. Tapping an item creates a signed order on the server,
 * launches the Play purchase for that product, then consumes it and reports purchase data,
 * signature and order number back to the server, whose message is shown. mDialog is shared by the
 * failure alert and the waiting dialog.
 */
package com.lh.sdk.recharge.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.swiperefreshlistfragment.SwipeRefreshListFragment;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.dranovan.support.SupportLib;
import com.google.gson.Gson;
import com.lh.sdk.activity.SdkActivity;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkHttpRequest;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.data.SdkRechargeIAPItem;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.recharge.adapter.RechargeGoogleItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeGoogleFragment extends SwipeRefreshListFragment implements
		IabHelper.OnIabSetupFinishedListener {

	private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

	private Dialog mDialog;
	private ListView mListView;
	/**
	 * Set in setupBillingHelper only when the permission check passes; disposeBillingHelper
	 * releases it and resets it to null.
	 */
	private IabHelper billingHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = getListView();
		// Setup starts after mListView is captured, because the item request that follows a
		// successful setup sets its adapter on that view.
		setupBillingHelper();
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// Only a successful setup leads to the server item request; any failure shows the
		// unsupported-device alert instead.
		if (result.isSuccess()) {
			dealWithIabSetupSuccess();
		} else {
			dealWithIabSetupFailure();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setupBillingHelper() {
		if (hasBillingPermission()) {
			billingHelper = new IabHelper(getActivity(), "");
			billingHelper.startSetup(this);
		} else {
			dealWithIabSetupFailure();
		}
	}

	private boolean hasBillingPermission() {
		return getActivity().checkCallingOrSelfPermission(BILLING_PERMISSION) == 0;
	}

	private void dealWithIabSetupFailure() {
		// Whatever dialog mDialog holds, including the waiting dialog, is closed before the alert
		// replaces it.
		if (mDialog != null)
			mDialog.dismiss();
		// The alert ignores back and outside touches; its one button closes it through
		// AlertDialog's default button handling, since its listener is empty.
		mDialog = new AlertDialog.Builder(getActivity()).setTitle("Thông báo")
				.setMessage("Thiết bị không hỗ trợ thanh toán In-App")
				.setCancelable(false).setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		mDialog.show();
	}

	private void disposeBillingHelper() {
		if (billingHelper != null)
			billingHelper.dispose();
		billingHelper = null;
	}

	private void dealWithIabSetupSuccess() {
		requestInappItems();
	}

	private void requestInappItems() {
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager config = SdkConfigManager.getInstance();
		// Parameters are appended with a leading &, giving for example
		// LIST_URL&access_token=T&agency_id=A; no body parameters are sent.
		String url = config.getGoogleSkuListUrl() + "&"
				+ "access_token" + "="
				+ client.getAccessToken() + "&" + "agency_id" + "="
				+ config.getAgencyId();
		SdkHttpRequest.SdkRequestHelper.apiRequest(url, null,
				new SdkResult<SdkApiObject>() {
					@Override
					public void onResult(SdkApiObject result) {
						if (result == null) {
							SupportLib.SupportLibHelper.showToast("Lỗi, Không kết nối được với server");
						} else {
							// Code -3 sends the same request again, each time the server answers
							// -3; code 0 carries the item array in its data, and any other code
							// shows the server message as a toast.
							if (result.getCode() == -3) {
								// Request one more time
								requestInappItems();
							} else if (result.getCode() == 0) {
								onRequestInappItemsSuccess(result
										.getData(SdkRechargeIAPItem[].class));
							} else {
								SupportLib.SupportLibHelper.showToast(result.getMessage());
							}
						}
					}
				});
	}

	private void onRequestInappItemsSuccess(SdkRechargeIAPItem[] items) {
		Gson gs = new Gson();
		for (SdkRechargeIAPItem item : items) {
			SdkUtil.Log.d("Google Item", "item: " + gs.toJson(item));
		}
		mListView.setAdapter(new RechargeGoogleItemAdapter(getActivity(), items));
		mListView.setOnItemClickListener(new InappItemClick());
	}

	private void showWaitDialog() {
		// A new waiting dialog is created only when mDialog is null or not showing, so repeated
		// taps while one is visible do not stack dialogs.
		if ((mDialog == null) || (!mDialog.isShowing()))
			mDialog = SdkWaitingDialog.showDialog(getActivity(), false);
	}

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

	private void requestRechargeOrder(final SdkRechargeIAPItem item) {
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager config = SdkConfigManager.getInstance();
		int quantity = 1;
		String requestTime = client.getClientTime();
		// The signature is the MD5 of amount, product id, request time and client secret joined by
		// |; for quantity 1, product p1 and time t it hashes 1|p1|t|SECRET, and only the hash is
		// sent.
		String sign = quantity + "|" + item.getProductId() + "|"
				+ requestTime + "|" + config.getClientSecret();
		sign = SdkUtil.MD5(sign);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("amount",
				String.valueOf(quantity)));
		parameters.add(new BasicNameValuePair("id", String
				.valueOf(item.getId())));
		parameters.add(new BasicNameValuePair("product_id", item
				.getProductId()));
		parameters.add(new BasicNameValuePair("server_id", client
				.getServerId()));
		parameters.add(new BasicNameValuePair("request_time",
				requestTime));
		parameters.add(new BasicNameValuePair("agency_id", config
				.getAgencyId()));
		parameters.add(new BasicNameValuePair("sign", sign));
		// Here the token follows a ?, so the order URL's query holds only the token and the order
		// fields go in the parameter list.
		String requestUrl = config.getRechargeGoogleOrderUrl() + "?"
				+ "access_token" + "="
				+ client.getAccessToken();
		SdkHttpRequest.SdkRequestHelper.apiRequest(requestUrl,
				parameters, new SdkResult<SdkApiObject>() {

					@Override
					public void onResult(SdkApiObject result) {
						// The waiting dialog closes before the result is examined, so it
						// disappears whatever the outcome, retries included.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						if (result != null) {
							// A null result or a code other than 0 or -3 ends the flow without a
							// message; -3 retries the order for the same item.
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

	private void onRechargeOrderSuccess(final SdkRechargeIAPItem item,
			final SdkApiObject order) {
		// When another purchase is in progress the tap ends here without any message.
		if (!billingHelper.purchaseInProgress()) {
			final int requestCode = 123;
			billingHelper.launchPurchaseFlow(getActivity(),
					item.getProductId(), requestCode,
					new IabHelper.OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result,
								Purchase info) {
							if (result.isSuccess()) {
								dealWithPurchaseSuccess(result, info, order,
										item);
							} else {
								dealWithPurchaseFailed(result);
							}
						}
					});
		}
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		getActivity().setResult(Activity.RESULT_CANCELED);
		// The response code picks a reason appended to the common prefix, and codes without a case
		// append the numeric code instead; the host activity's result is set to cancelled first.
		int code = result.getResponse();
		String msg = "Giao dịch không thực hiện được. ";
		switch (code) {
		case -1005:
			msg += "Huỷ bỏ.";
			break;
		case -1004:
			msg += "Gửi yêu cầu đến máy chủ không thành công.";
			break;
		case -1001:
			msg += "Có lỗi kết nối tới máy chủ.";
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
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase info,
			SdkApiObject order, SdkRechargeIAPItem item) {

		// Tiêu hao cái món này đi để mua được cái khác
		billingHelper.consumeAsync(info, null);

		// Make request
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager config = SdkConfigManager.getInstance();
		String productItemId = "" + item.getId();
		// The order number is the data string returned by the order request that preceded the
		// purchase.
		String orderNo = order.getData();
		String productId = info.getSku();
		String inappPurchaseData = info.getOriginalJson();
		String inappDataSignature = info.getSignature();
		String requestTime = client.getClientTime();
		String clientSecret = config.getClientSecret();
		String agencyId = config.getAgencyId();

		// The hash covers order number, SKU, raw purchase JSON, Play signature, request time and
		// client secret joined by |, in that order; all but the secret are also sent as
		// parameters.
		String sign = orderNo + "|" + productId + "|" + inappPurchaseData + "|"
				+ inappDataSignature + "|" + requestTime + "|" + clientSecret;
		sign = SdkUtil.MD5(sign);

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("order_no", orderNo));
		parameters.add(new BasicNameValuePair("id",
				productItemId));
		parameters.add(new BasicNameValuePair("product_id", productId));
		parameters.add(new BasicNameValuePair("inapp_purchase_data",
				inappPurchaseData));
		parameters.add(new BasicNameValuePair(
				"inapp_data_signature", inappDataSignature));
		parameters.add(new BasicNameValuePair("request_time",
				requestTime));
		parameters.add(new BasicNameValuePair("agency_id", agencyId));
		parameters.add(new BasicNameValuePair("sign", sign));
		String extraData = "";
		// extra_data is always sent, empty when the host activity is not an SdkActivity.
		if (getActivity() instanceof SdkActivity) {
			extraData = ((SdkActivity) getActivity()).getExtraData();
		}
		parameters.add(new BasicNameValuePair("extra_data", extraData));
		String finalUrl = config.getRechargeGoogleUpdateUrl() + "?"
				+ "access_token" + "="
				+ client.getAccessToken();

		// Consumption was started asynchronously above, so this update runs without waiting for it
		// to finish.
		SdkHttpRequest.SdkRequestHelper.apiRequest(finalUrl,
				parameters, new SdkResult<SdkApiObject>() {

					@Override
					public void onResult(SdkApiObject result) {
						onRechargeGoogleUpdateResult(result);
					}
				});
	}

	private void onRechargeGoogleUpdateResult(SdkApiObject result) {
		// A null result gets only a toast; any other result, whatever its code, shows its message
		// both as a toast and in a confirmation dialog.
		if (result == null) {
			SupportLib.SupportLibHelper.showToast("Lỗi, Không kết nối được với server");
			return;
		}
		SupportLib.SupportLibHelper.showToast("Thông báo: "
				+ result.getMessage());
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("Thông báo")
				.setMessage(result.getMessage())
				.setNegativeButton("Xác nhận", null).create();
		dialog.show();
	}
}
