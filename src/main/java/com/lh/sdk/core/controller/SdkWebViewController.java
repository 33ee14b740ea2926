/*
 * Wraps a WebView so the SDK can load pages in it while forwarding page events to one
 * SdkWebViewClient callback. The constructor installs private view and chrome clients, enables
 * JavaScript and pinch zoom, and stores the callback and view. Each forwarded event reads
 * mCallback when it fires, so cleanUp, which detaches the clients and clears both fields, stops
 * further events and turns the load methods into no-ops.
 */
package com.lh.sdk.core.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranovan.support.utils.AppsUtils;
import com.lh.sdk.core.callback.SdkWebViewClient;

import java.util.Map;

public class SdkWebViewController {

    private SdkWebViewClient mCallback;
    private WebView mWebView;

    /**
     * Translates WebView events into callback calls. Both error paths stop the load and report it
     * as a cancel rather than as a finish.
     */
    private class InternalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true result from the callback means it took over the URL, and the WebView does not
            // navigate. Otherwise the base class decides.
            boolean ret = false;
            if (mCallback != null) {
                ret = mCallback.overrideUrlLoading(view, url);
            }

            if (ret) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is stopped before the callback runs, and the URL reported is the view's
            // current URL, not the URL of the resource that failed. The base class call then lets
            // the default handling decide on the handler, which cancels the request.
            view.stopLoading();
            if (mCallback != null) {
                mCallback.onPageLoadCancel(view, view.getUrl());
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This is the older error overload, which reports the failing URL as given.
            view.stopLoading();
            if (mCallback != null) {
                mCallback.onPageLoadCancel(view, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mCallback != null) {
                mCallback.onPageLoadStarted(view, url);
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // The title check looks for the stock error page title in lower case. If reading the
            // title throws, the check sees an empty title and the page counts as finished.
            String title = "";
            try {
                title = view.getTitle() != null ? view.getTitle().toLowerCase() : "";
            } catch (Exception e) {
            }

            // onPageLoadFinished is skipped only when the title matches and the callback returns
            // true. A false return still lets the finish be reported.
            if ((title.contains("web page not available") || title.contains("webpage not available"))
                    && mCallback != null && mCallback.onPageNotAvailable(view, url)) {
                // the callback has handled the unavailable page
            } else {
                if (mCallback != null) {
                    mCallback.onPageLoadFinished(view, url);
                }
            }
        }
    }


    private class InternalWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mCallback != null) {
                mCallback.onPageLoadProgressChanged(view, newProgress);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SdkWebViewController(WebView webView, SdkWebViewClient callback) {
        // A null view leaves nothing configured, but the callback is still stored, and every load
        // method does nothing.
        if (webView != null) {
            webView.setWebChromeClient(new InternalWebChromeClient());
            webView.setWebViewClient(new InternalWebViewClient());
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Built-in zoom stays on while, where the check allows, the on-screen buttons are
            // hidden, which leaves pinch zoom only.
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            if (AppsUtils.hasHoneyComb()) {
                settings.setDisplayZoomControls(false);
            }
        }
        mCallback = callback;
        mWebView = webView;
    }

    /**
     * The callback's own cleanUp runs first, and then the clients are removed so no more events
     * reach it. A repeated call is harmless because every step checks for null, but the controller
     * cannot load anything afterwards.
     */
    public void cleanUp() {
        if (mCallback != null) {
            mCallback.cleanUp();
        }
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
        }
        mCallback = null;
        mWebView = null;
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebView != null) {
            mWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void postUrl(String url, byte[] postData) {
        if (mWebView != null) {
            mWebView.postUrl(url, postData);
        }
    }

}
