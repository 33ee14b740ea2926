/*
 * Shows the recharge options for the logged-in account in a list dialog. The constructor inflates
 * the list layout, wires back and close to dismiss, and requests the recharge list from the
 * server. On a zero result code, the items become the list adapter. Tapping an item opens its URL
 * in a web view dialog, with placeholders filled in by RechargeSdk.formatUrl. An item without a
 * URL gets an action by type: a toast for "apple" and the Google purchase activity for "google".
 */
package com.lh.sdk.recharge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranovan.support.SupportLib;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkHttpRequest;
import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.data.SdkRechargeItem;
import com.lh.sdk.core.ui.base.SdkBaseActionDialog;
import com.lh.sdk.core.ui.dialog.SdkWebViewActionDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.recharge.activity.RechargeGoogleActivity;
import com.lh.sdk.recharge.adapter.RechargeInfoAdapter;
import com.lh.sdk.recharge.controller.RechargeWebBaseController;

public class RechargeListActionDialog extends SdkBaseActionDialog implements AdapterView.OnItemClickListener {

	private ListView listview;

	public RechargeListActionDialog(Context context) {
		super(context);

		int contentId = SdkResUtil.getLayoutIdByName(context, "sdk_item_listview");
		setContentView(contentId);

		int id = SdkResUtil.getIdByName(context, "item_listview");
		listview = (ListView) findViewById(id);
		// The click listener is set before any adapter exists; items appear only once the callback
		// in loadRechargeInfo sets one.
		listview.setOnItemClickListener(this);

		setupActionBar();
		loadRechargeInfo();
	}

	private void setupActionBar() {
		SdkActionBarCallback actionBar = getSdkActionBar();
		actionBar.setShowCloseAction(true);
		actionBar.setShowHomeAsUpButton(true);
		actionBar.setActionBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		actionBar.setActionCloseListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setListAdapter(ListAdapter adapter) {
		listview.setAdapter(adapter);
	}

	/**
	 * When the user is not logged in, no request is made and the list stays empty. The query is
	 * appended directly to the configured list URL, so a base ending in "?" gives
	 * "...?access_token=T&agency_id=A". A null result or a non-zero code leaves the list
	 * unchanged.
	 */
	private synchronized void loadRechargeInfo() {
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager configMgr = SdkConfigManager.INSTANCE;

		if (client.isLogin()) {
			String url = new StringBuilder().append(SdkConfigManager.getInstance().getRechargeListUrl()).append("access_token")
					.append("=").append(client.getAccessToken()).append("&").append("agency_id").append("=")
					.append(configMgr.getAgencyId()).toString();

			SdkHttpRequest.SdkRequestHelper.apiRequest(url, null, new SdkResult<SdkApiObject>() {

				@Override
				public void onResult(SdkApiObject result) {
					if (result != null && result.getCode() == 0) {
						setListAdapter(new RechargeInfoAdapter(getContext(), result.getData(SdkRechargeItem[].class)));
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Get the data item associated with the selected list item
		SdkRechargeItem item = (SdkRechargeItem) parent.getItemAtPosition(position);

		// A non-empty URL takes precedence over the type; types other than apple and google do
		// nothing.
		if (!TextUtils.isEmpty(item.getUrl())) {
			String url = RechargeSdk.formatUrl(item.getUrl());
			SdkWebViewActionDialog webDialog = new SdkWebViewActionDialog(getContext(), url, new RechargeWebBaseController(null));
			webDialog.show();
		}
		else if (item.getType().equalsIgnoreCase("apple")) {
			SupportLib.SupportLibHelper.showToast("Item này không khả dụng");
		}
		else if (item.getType().equalsIgnoreCase("google")) {
			getContext().startActivity(new Intent(getContext(), RechargeGoogleActivity.class));
		}

	}

}
