/*
 * Hosts a WebView in an action-bar dialog and loads the given URL into it as soon as the dialog is
 * built. The constructor inflates the layout and picks a web view client callback. It then wires a
 * controller to the WebView and that callback, sets up the action bar and close listeners, and
 * starts the load. Dismissing or cancelling the dialog hands cleanup to that controller.
 */
package com.lh.sdk.core.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.controller.SdkWebViewController;
import com.lh.sdk.core.ui.base.SdkBaseActionDialog;
import com.lh.sdk.core.ui.callback.impl.SdkSimpleWebViewClientCallback;
import com.lh.sdk.core.util.SdkResUtil;

/**
 * Create dialog to open and load url request on WebView
 */
public class SdkWebViewActionDialog extends SdkBaseActionDialog {

    private WebView mWebView;
    private SdkWebViewClient mClientCallback;
    private SdkWebViewController mWebViewClientController;

    public SdkWebViewActionDialog(Context context, String url, SdkWebViewClient client) {
        super(context);

        int contentId = SdkResUtil.getLayoutIdByName(context, "sdk_fragment_webview");
        setContentView(contentId);
        int webviewId = SdkResUtil.getIdByName(context, "webview");
        mWebView = (WebView) findViewById(webviewId);
        int statusId = SdkResUtil.getIdByName(context, "status_layout");
        // A null client falls back to a default callback bound to the status_layout view.
        mClientCallback = client == null ? new SdkSimpleWebViewClientCallback(findViewById(statusId)) : client;
        mWebViewClientController = new SdkWebViewController(mWebView, mClientCallback);

        // Buttons and close listeners are wired before the first load, so the dialog can be closed
        // while the page is still loading.
        setupActionBar();
        setupDialogListener();

        loadUrl(url);
    }

    private void setupActionBar() {
        final SdkActionBarCallback actionBar = getSdkActionBar();
        actionBar.setShowCloseAction(true);
        actionBar.setShowHomeAsUpButton(true);
        actionBar.setActionCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back walks the WebView history one page at a time and closes the dialog only when there
        // is no earlier page.
        actionBar.setActionBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Both closing paths end in the same controller cleanup, so it runs whichever way the dialog
     * is closed.
     */
    private void setupDialogListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cleanUp();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cleanUp();
            }
        });
    }

    private void cleanUp() {
        mWebViewClientController.cleanUp();
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored, as is any call made when the layout had no webview id
        // and mWebView stayed null.
        if (!TextUtils.isEmpty(url) && mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

}
