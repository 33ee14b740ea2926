/*
 * Runs a login page in a given WebView through the inherited controller, and the constructor
 * chooses the page-event handler. A caller's own SdkWebViewClient is wrapped in a
 * LoginCallbackWrapper with its waiting dialog. A result callback gets a DefaultLoginCallback,
 * which reports one SdkApiObject.
 */
package com.lh.sdk.login.controller;

import android.webkit.WebView;

import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.controller.SdkWebViewController;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.login.callback.DefaultLoginCallback;
import com.lh.sdk.login.callback.LoginCallbackWrapper;

public class LoginController extends SdkWebViewController {

    public LoginController(WebView webView, SdkWebViewClient callback) {
        super(webView, new LoginCallbackWrapper(callback));
    }

    public LoginController(WebView webView, boolean quick, SdkResult<SdkApiObject> callback) {
        super(webView, new DefaultLoginCallback(quick, callback));
    }

    public void login(String params) {
        loadUrl(params);
    }

    public void login(String params, byte[] datas) {
        postUrl(params, datas);
    }
}
