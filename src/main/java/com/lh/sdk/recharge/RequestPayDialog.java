/*
 * Confirmation dialog for a payment. It shows the item description and price, set by setInfo, and
 * the account name with its balance, fetched when the dialog is built. Coin amounts are labelled
 * with the sdk_coin string resource.
 */
package com.lh.sdk.recharge;

import android.content.Context;
import android.view.View;

import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.SdkHelper;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.base.SdkBaseDialog;
import com.lh.sdk.core.util.SdkResUtil;

public class RequestPayDialog extends SdkBaseDialog {

	private View txtAccount, txtPrice, txtDesc;

	public RequestPayDialog(Context context) {
		super(context);

		int contentViewId = SdkResUtil.getLayoutIdByName(getContext(), "sdk_dialog_pay_item");
		setContentView(contentViewId);

		int txtAccountId = SdkResUtil.getIdByName(getContext(), "pay_item_account");
		txtAccount = findViewById(txtAccountId);

		int txtPriceId = SdkResUtil.getIdByName(getContext(), "pay_item_price");
		txtPrice = findViewById(txtPriceId);

		int txtDescId = SdkResUtil.getIdByName(getContext(), "pay_item_desc");
		txtDesc = findViewById(txtDescId);

		setTitle("Xác nhận thanh toán");
		// Requests the balance asynchronously; the account line is filled in only when the
		// callback arrives.
		getAccountInfo();
		enableCloseButton(true);
	}

	public void setInfo(String itemDesc, int itemPrice) {
		// %d takes the int price, so 100 gives "- Giá: 100 " followed by the coin label.
		String price = String.format("- Giá: %d %s", itemPrice, SdkResUtil.getStringByName(getContext(), "sdk_coin"));
		String desc = String.format("- Gói: %s", itemDesc);

		ViewUtils.setText(txtDesc, desc);
		ViewUtils.setText(txtPrice, price);
	}

	public void getAccountInfo() {
		final SdkHelper helper = new SdkHelper();

		helper.requetBalance(new SdkResult<SdkApiObject>() {

			@Override
			public void onResult(SdkApiObject result) {
				// getBalance is given the request result, so the balance shown comes from that
				// response.
				String accountInfo = String.format("Tài khoản: %s, số dư: %d %s", helper.getAccountName(), helper.getBalance(result),
						SdkResUtil.getStringByName(getContext(), "sdk_coin"));
				ViewUtils.setText(txtAccount, accountInfo);
			}
		});
	}
}
