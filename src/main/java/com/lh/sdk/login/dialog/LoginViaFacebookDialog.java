/*
 * Logs in with a Facebook access token by posting it to the SDK's auth URL inside a web view as
 * soon as the dialog is created. The LoginController reports to mLoginListener. Code 0 broadcasts
 * the result on com.mobile.sdk.LOGIN and dismisses; code -3 dismisses quietly when the SdkHelper
 * reports a login; anything else shows the message and cancels. Cancelling, from the cancel
 * button, back or an error, cleans up the controller, logs out through the helper and reopens
 * LoginSelectDialog.
 */
package com.lh.sdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dranovan.support.SupportLib;
import com.google.gson.Gson;
import com.lh.sdk.SdkHelper;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.base.SdkBaseDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.login.controller.LoginController;

public class LoginViaFacebookDialog extends SdkBaseDialog {

	private WebView mWebView;
	private View tvPercent;
	private View tvMessage;
	private String url;
	private SdkConfigManager configMgr = SdkConfigManager.INSTANCE;
	private SdkClient client = SdkClient.INSTANCE;
	private LoginController loginController;
	private String fbAccessToken;
	private SdkHelper helper = new SdkHelper();

	public LoginViaFacebookDialog(Context context, String fbAccessToken) {
		super(context);
		this.fbAccessToken = fbAccessToken;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches are ignored, so the running request can only be abandoned through the
		// cancel button or back.
		setCanceledOnTouchOutside(false);
		int contentLayoutId = SdkResUtil.getLayoutIdByName(getContext(),
				"sdk_dialog_quick_login");
		setContentView(contentLayoutId);

		int webviewId = SdkResUtil.getIdByName(getContext(), "webview");
		mWebView = (WebView) findViewById(webviewId);

		int tvPercentId = SdkResUtil.getIdByName(getContext(),
				"waiting_percent_textview");
		tvPercent = findViewById(tvPercentId);
		int tvMsgId = SdkResUtil.getIdByName(getContext(),
				"waiting_message_textview");
		tvMessage = findViewById(tvMsgId);

		OnCancelListener cancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				doingOnCancel();
			}
		};
		setOnCancelListener(cancelListener);

		int btnCancelId = SdkResUtil.getStringIdByName(getContext(),
				"sdk_cancel");
		setNegativeButton(btnCancelId,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel();
					}
				});
		setTitle("Đăng nhập qua tài khoản Facebook");

		// With client key K and agency 7 the URL ends in "K&login_type=4&agency_id=7", so the auth
		// URL must end where the client key value belongs.
		url = configMgr.getAuthOpenIdUrl() + configMgr.getClientKey()
				+ "&login_type=4&" + "agency_id" + "="
				+ configMgr.getAgencyId();
		
		// The token travels in the POST body rather than in the URL; getBytes() uses the platform
		// default charset.
		String postData = "face_token=" + fbAccessToken;
		loginController = new LoginController(mWebView, false, mLoginListener);
		loginController.login(url, postData.getBytes());
	}

	private SdkResult<SdkApiObject> mLoginListener = new SdkResult<SdkApiObject>() {

		@Override
		public void onResult(SdkApiObject result) {
			if (result.getCode() == 0) {
				String json = new Gson().toJson(result);
				Intent intent = new Intent("com.mobile.sdk.LOGIN");
				intent.putExtra("data", json);
				SupportLib.getInstance().sendLocalBroadCast(intent);
				dismiss();
			} else if (result.getCode() == -3 && helper.isLogin()) {
				dismiss();
			} else {
				SupportLib.getInstance().showToast(result.getMessage());
				cancel();
			}
		}
	};

	/**
	 * The null check covers a cancel before onCreate has created the controller; logout and
	 * reopening the selection dialog happen either way.
	 */
	private void doingOnCancel() {
		if (loginController != null) {
			loginController.cleanUp();
		}
		helper.logOut();
		new LoginSelectDialog(getContext()).show();
	}
}
