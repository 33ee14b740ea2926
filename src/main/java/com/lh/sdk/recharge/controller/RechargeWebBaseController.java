/*
 * Turns events from a recharge WebView into a single result for the caller: a close marker in a
 * loaded URL, a cancelled load or dialog, and an unreachable page each become an SdkApiObject with
 * a code and message. The done flag lets postResult deliver only the first of these, while every
 * call still runs cleanUp. URL overrides hand sms links to the messaging app and consume error
 * links.
 */
package com.lh.sdk.recharge.controller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.callback.impl.SdkWebViewClientCallbackWithLoadingDialog;

public class RechargeWebBaseController extends SdkWebViewClientCallbackWithLoadingDialog {

	public static final String MSG_USER_CANCELLED = "Web load cancelled by user";
	public static final String MSG_CONNECT_ERROR = "Lỗi kết nối máy chủ.";
	public static final String MSG_BACK_OR_CLOSE_VIEW = "Back or close view";

	private SdkResult<SdkApiObject> mCallback;
	private boolean done = false;

	public RechargeWebBaseController(SdkResult<SdkApiObject> callback) {
		mCallback = callback;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onPageLoadFinished(WebView view, String url) {
		try {
			url = url.toLowerCase();
			// The URL is lowercased first, so BackWebView or CLOSEWEBVIEW also end the flow with
			// code -3.
			if (url.contains("backwebview") || url.contains("closewebview")) {
				postResult(getResult(-3, MSG_BACK_OR_CLOSE_VIEW));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onPageLoadCancel(WebView view, String url) {
		super.onPageLoadCancel(view, url);
		postResult(getResult(-2, MSG_USER_CANCELLED));
		return true;
	}

	@Override
	public boolean onPageNotAvailable(WebView view, String url) {
		super.onPageNotAvailable(view, url);
		postResult(getResult(CONNECT_ERROR_CODE, MSG_CONNECT_ERROR));
		return true;
	}

	@Override
	public boolean overrideUrlLoading(WebView view, String url) {
		try {
			if (url.startsWith("sms")) {
				// For sms:0123:hi the split gives three parts, so the intent targets smsto:0123
				// with body hi.
				String[] sms = url.split(":");
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				if (sms.length > 1)
					intent.setData(Uri.parse("smsto:" + sms[1]));
				if (sms.length > 2)
					intent.putExtra("sms_body", sms[2]);
				view.getContext().startActivity(intent);
				return true;
			} else if (url.startsWith("error")) {
				// handler error
				String[] err = url.split(":");
				if (err.length > 1) {
					String code = err[0];
					String errMsg = err[1];
				}
				// Returning true keeps the WebView from loading error links.
				return true;
			}
		} catch (Exception e) {
		}
		// Other URLs, and any exception above, return false so the WebView loads the URL itself.
		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		postResult(getResult(-2, MSG_USER_CANCELLED));
	}

	private SdkApiObject getResult(int code, String msg) {
		SdkApiObject result = new SdkApiObject();
		result.setCode(code);
		result.setMessage(msg);
		return result;
	}

	/**
	 * Synchronized so two events on different threads cannot both see done as false and call the
	 * callback twice.
	 */
	private synchronized void postResult(SdkApiObject result) {
		if (!done) {
			if (mCallback != null) {
				mCallback.onResult(result);
			}
		}
		done = true;
		cleanUp();
	}
}
