/*
 * Shows a dialog that creates a quick account on the device and registers it through a web view.
 * On create, generator() derives a name from the context and a key, derives a password from that
 * name and key, and shows both in the two text fields. The login button builds a quick-register
 * URL from them and hands it to a LoginController. A success result stores the credentials
 * encrypted, broadcasts the result on the com.mobile.sdk.LOGIN local action and dismisses; any
 * other result cancels, and cancelling reopens a LoginSelectDialog before any external cancel
 * listener runs.
 */
package com.lh.sdk.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dranovan.support.SupportLib;
import com.google.gson.Gson;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.base.SdkBaseDialog;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.controller.LoginController;

public class LoginQuickGenerateDialog extends SdkBaseDialog {

	private String accName;
	private String accPwd;
	private View btnLogin;
	private EditText edtAccName;
	private EditText edtAccPwd;
	private SdkConfigManager configMgr = SdkConfigManager.INSTANCE;
	private OnCancelListener onCancelListener;
	private WebView webview;

	public LoginQuickGenerateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside cancels, which goes back to the selection dialog through
		// mOnCancelListener.
		setCanceledOnTouchOutside(true);
		int contentLayoutId = SdkResUtil.getLayoutIdByName(getContext(),
				"sdk_dialog_generate_acc");
		setContentView(contentLayoutId);
		// Passing null installs the internal cancel listener with no external listener chained, so
		// at this point cancelling only reopens the selection dialog.
		setOnCancelListener(null);
		int titleResId = SdkResUtil.getStringIdByName(getContext(),
				"account_quick_generate");
		setTitle(titleResId);

		webview = (WebView) findViewById(SdkResUtil.getIdByName(getContext(),
				"webview"));
		btnLogin = findViewById(SdkResUtil.getIdByName(getContext(),
				"login_button"));
		edtAccName = (EditText) findViewById(SdkResUtil.getIdByName(
				getContext(), "acc_name"));
		edtAccPwd = (EditText) findViewById(SdkResUtil.getIdByName(getContext(),
				"acc_pwd"));
		if (btnLogin != null) {
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLogin();
				}
			});
		}
		// Must run after the views are looked up, because generator() writes into the two text
		// fields; it also sets accName and accPwd, which doLogin() and saveGenerateAcc() read
		// later.
		generator();
	}

	// The internal listener is always installed; the given one is called after it.
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(mOnCancelListener);
		onCancelListener = listener;
	}

	private void generator() {
		// saveGenerateAcc() rebuilds this same key for encryption, so both places must change
		// together.
		String key = "VgG.C0m" + configMgr.getClientSecret();
		accName = SdkUtil.generateName(getContext(), key);
		// The password is derived from the generated name, so the two must be regenerated
		// together.
		accPwd = SdkUtil.generatePassword(accName, key);
		if (edtAccName != null) {
			int strId = SdkResUtil.getStringIdByName(getContext(),
					"account_sdk_id");
			// The shown text is the label, a space and the lower-cased name, e.g. label "ID:" and
			// name "AbC12" show "ID: abc12"; the password is shown unchanged.
			String showAccName = getString(strId) + " "
					+ accName.toLowerCase();
			edtAccName.setText(showAccName);
		}
		if (edtAccPwd != null) {
			int strId = SdkResUtil.getStringIdByName(getContext(),
					"account_password");
			String showAcPwd = getString(strId) + " " + accPwd;
			edtAccPwd.setText(showAcPwd);
		}
	}

	private OnCancelListener mOnCancelListener = new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			onCancelled();
			if (onCancelListener != null) {
				onCancelListener.onCancel(dialog);
			}
		}
	};

	/**
	 * Records last login type 1, then saves name and password joined by "|", e.g. "abc12|p4ss",
	 * triple-DES encrypted with the key generator() used; the name is lower-cased first and the
	 * response is not read.
	 */
	private void saveGenerateAcc(SdkApiObject response) {
		SdkClient.getInstance().saveLastLoginType(1);
		String up = accName.toLowerCase() + "|" + accPwd;
		SdkUtil.configSave(SdkUtil
				.tripleDesEncrypt("VgG.C0m" + configMgr.getClientSecret(), up));
	}

	private SdkResult<SdkApiObject> mLoginListener = new SdkResult<SdkApiObject>() {

		@Override
		public void onResult(SdkApiObject result) {
			// Only code 0 counts as success, and only then are credentials saved; any other code
			// cancels, which reopens the selection dialog.
			if (result.getCode() == 0) {
				saveGenerateAcc(result);
				String json = new Gson().toJson(result);
				Intent intent = new Intent("com.mobile.sdk.LOGIN");
				intent.putExtra("data", json);
				SupportLib.getInstance().sendLocalBroadCast(intent);
				dismiss();
			} else {
				cancel();
			}

		}
	};

	private void doLogin() {
		// The password enters the query parameters only as its MD5 hash, computed in
		// getQuickRegisterParams.
		String url = SdkConfigManager.getInstance().getQuickRegisterUrl(
				getQuickRegisterParams(accName, accPwd));
		// Each click builds a new controller bound to the layout's web view; its result arrives in
		// mLoginListener.
		LoginController loginController = new LoginController(webview, true,
				mLoginListener);
		loginController.login(url);
	}

	private String getQuickRegisterParams(String name, String pwd) {
		return SdkClient.getInstance().getQuickLoginParams(name,
				SdkUtil.MD5(pwd));
	}

	private boolean onCancelled() {
		new LoginSelectDialog(getContext()).show();
		return true;
	}
}
