/*
 * Offers a choice between normal and quick login and reports how the login flow it starts ends.
 * The constructor installs internal cancel and dismiss listeners, and the overridden setters only
 * store external listeners, which those internal ones call afterwards. onCreate registers a local
 * receiver for com.mobile.sdk.LOGIN: a result with code 0 dismisses the dialog, while any other
 * code or a parse failure cancels it. Cancelling broadcasts a cancelled-login result on the same
 * action, and both cancel and dismiss unregister the receiver.
 */
package com.lh.sdk.login.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dranovan.support.SupportLib;
import com.dranovan.support.utils.ConnectUtils;
import com.google.gson.Gson;
import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.data.SdkAccessToken;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.base.SdkBaseDialog;
import com.lh.sdk.core.util.SdkResUtil;

public class LoginSelectDialog extends SdkBaseDialog {

	private View btnQuickLogin;
	private View btnLogin;
	private OnCancelListener externalCancelListener;
	private OnDismissListener externalDismissListener;

	public LoginSelectDialog(Context context) {
		super(context);
		// These calls go to super directly because the overrides below only store the listener;
		// installing the internal listeners here keeps them in place whatever callers set later.
		super.setOnCancelListener(mOnCancelListener);
		super.setOnDismissListener(mOnDismissListener);
	}

	// The internal listeners stay installed; external ones are called from them.
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		externalCancelListener = listener;
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		externalDismissListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int dialogId = SdkResUtil.getLayoutIdByName(getContext(),
				"sdk_dialog_select_login");
		
		setContentView(dialogId);

		// The title is a fixed string here, not a resource looked up by name like the button
		// labels.
		setTitle("Chọn hình thức đăng nhập");
		
		 int loginStringId =
		 SdkResUtil.getStringIdByName(getContext(), "login");
		 setPositiveButton(loginStringId, new OnClickListener() {
		
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
			 doNormalLogin();
		 }
		 });
		
		 int quickStringId =
		 SdkResUtil.getStringIdByName(getContext(), "login_quick");
		 setNegativeButton(quickStringId, new OnClickListener() {
		
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
			 doQuickLogin();
		 }
		 });

		// The receiver is registered only here and removed on cancel or dismiss, so a dismissed
		// instance never listens again; other dialogs create a new LoginSelectDialog instead of
		// reshowing one.
		registerLoginListener();
	}

	private OnCancelListener mOnCancelListener = new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Unregistering first means this dialog's own receiver is no longer registered when
			// the cancelled-login broadcast below is sent.
			unRegisterLoginListener();
			SdkApiObject result = new SdkApiObject();
			result.setCode(SdkWebViewClient.LOGIN_CANCELLED_CODE);
			int idString = SdkResUtil.getStringIdByName(getContext(),
					"account_cancel_login");
			result.setMessage(getContext().getString(idString));

			String json = new Gson().toJson(result);

			Intent intent = new Intent("com.mobile.sdk.LOGIN");
			intent.putExtra("data", json);
			SupportLib.getInstance().sendLocalBroadCast(intent);

			// The external listener runs only after the cancelled result has been broadcast.
			if (externalCancelListener != null) {
				externalCancelListener.onCancel(dialog);
			}
		}
	};

	private OnDismissListener mOnDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Dialog.cancel also dismisses, so this runs after a cancel as well and unregisters a
			// second time.
			unRegisterLoginListener();
			if (externalDismissListener != null) {
				externalDismissListener.onDismiss(dialog);
			}
		}
	};

	private BroadcastReceiver mOnLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or malformed payload, including one that makes fromJson return null and
			// then fails on getCode(), ends in cancel().
			try {
				String json = intent.getStringExtra("data");
				Gson gson = new Gson();
				SdkApiObject result = gson.fromJson(json, SdkApiObject.class);
				if (result.getCode() == 0) {
					dismiss();
				} else {
					cancel();
				}
			} catch (Exception e) {
				cancel();
			}

		}
	};

	private void registerLoginListener() {
		IntentFilter filter = new IntentFilter("com.mobile.sdk.LOGIN");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				mOnLoginReceiver, filter);
	}

	private void unRegisterLoginListener() {
		LocalBroadcastManager.getInstance(getContext())
				.unregisterReceiver(mOnLoginReceiver);
	}

	private boolean isConnected() {
		// When offline the caller does nothing further; the only feedback is this toast.
		boolean connected = ConnectUtils.isConnected(getContext());
		if (!connected) {
			int stringId = SdkResUtil.getStringIdByName(getContext(),
					"check_internet_connect");
			SupportLib.SupportLibHelper.showToast(stringId);
		}
		return connected;
	}

	private void doNormalLogin() {
		if (isConnected()) {
			SdkClient client = SdkClient.getInstance();
			// Stored type 2 opens LoginQuickDialog; any other stored value starts the SDK activity
			// with the WEB_LOGIN action. Either way this dialog stays open and waits for the login
			// broadcast to close it.
			int type = client.loadLastLoginType();
			if (type == 2) {
				LoginQuickDialog dialog = new LoginQuickDialog(getContext());
				dialog.show();
			} else {
				SdkConfigManager cfgMgr = SdkConfigManager.INSTANCE;
				Intent intent = new Intent(getContext(),
						cfgMgr.getSdkActivityClass());
				intent.setAction("com.mobile.sdk.WEB_LOGIN");
				getContext().startActivity(intent);
			}
		}
	}

	private void doQuickLogin() {
		if (isConnected()) {

			// An existing quick account records type 1 and opens LoginQuickDialog; without one,
			// LoginQuickGenerateDialog creates a new account.
			SdkAccessToken quick = SdkAccessToken.quickAccount();
			if (quick.isQuickAccount()) {
				SdkClient.getInstance().saveLastLoginType(1);
				LoginQuickDialog dialog = new LoginQuickDialog(getContext());
				dialog.show();
			} else {
				LoginQuickGenerateDialog quickLoginDialog = new LoginQuickGenerateDialog(
						getContext());
				quickLoginDialog.show();
			}

			// Dismissing also unregisters the receiver, so from here on this dialog ignores login
			// results; LoginQuickGenerateDialog opens a fresh selection dialog if it is cancelled.
			dismiss();
		}
	}
}
