/*
 * Wraps another SdkWebViewClient, forwarding each page event to it while a waiting dialog shows
 * load progress. Reaching 100 percent schedules the dialog's dismissal about a second later, and a
 * cancel or connection error shows a message and then dismisses the same way. Cancelling the
 * dialog itself is reported to the inner callback as a page load cancel for the url last started.
 * After cleanUp, events only update the dialog and the boolean methods return their defaults.
 */
package com.lh.sdk.login.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.ui.dialog.SdkWaitingDialog;

public class LoginCallbackWrapper implements SdkWebViewClient, DialogInterface.OnCancelListener {
    private SdkWaitingDialog loadingDialog;
    private SdkWebViewClient mCallback;
    private WebView mWebView;
    private Handler mHandler;
    /**
     * Recorded by onPageLoadStarted so a dialog cancel can report them; both are null before the
     * first load.
     */
    private String mLoadingUrl;

    public LoginCallbackWrapper(SdkWebViewClient callback) {
        mCallback = callback;
        mHandler = new Handler();
    }

    @Override
    public void cleanUp() {
        if (mCallback != null) {
            mCallback.cleanUp();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        mCallback = null;
        mWebView = null;
        mLoadingUrl = null;
    }

    @Override
    public void onPageLoadProgressChanged(WebView view, int newProgress) {
        updateLoadingDialog(view, newProgress);
        if (mCallback != null) {
            mCallback.onPageLoadProgressChanged(view, newProgress);
        }
    }

    /**
     * Kept as one field so it can be removed and reposted; after cleanUp it does nothing because
     * loadingDialog is null.
     */
    private Runnable runDismissLoading = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void onPageLoadStarted(WebView view, String url) {
        this.mWebView = view;
        this.mLoadingUrl = url;
        showLoadingDialog(view.getContext());
        if (mCallback != null) {
            mCallback.onPageLoadStarted(view, url);
        }
    }

    @Override
    public void onPageLoadFinished(WebView view, String url) {
        if (mCallback != null) {
            mCallback.onPageLoadFinished(view, url);
        }
    }

    @Override
    public boolean onPageLoadCancel(WebView view, String url) {
        // Passing the code as the progress value makes updateLoadingDialog show the cancel message
        // and dismiss later.
        updateLoadingDialog(view, LOGIN_CANCELLED_CODE);
        return mCallback != null ? mCallback.onPageLoadCancel(view, url) : true;
    }

    @Override
    public boolean onPageNotAvailable(WebView view, String url) {
        updateLoadingDialog(view, CONNECT_ERROR_CODE);
        return mCallback != null ? mCallback.onPageNotAvailable(view, url) : true;
    }

    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        return mCallback != null ? mCallback.overrideUrlLoading(view, url) : false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCallback != null) {
            mCallback.onPageLoadCancel(mWebView, mLoadingUrl);
        }
    }

    /**
     * Opens a dialog first, so an event after the dialog closed brings up a new one. Progress 100
     * is shown as 99, and its dismissal is pushed back 999 ms each time 100 repeats. Any value
     * from 0 to 99 removes a pending dismissal, so a page that starts loading right after one
     * finished keeps the dialog open.
     */
    private void updateLoadingDialog(View view, int progress) {
        showLoadingDialog(view.getContext());
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.setProgressPercent(progress);
        if (progress < 0) {
            if (progress == LOGIN_CANCELLED_CODE) {
                loadingDialog.setMessage("Đăng nhập bị huỷ bỏ.");
            } else if (progress == CONNECT_ERROR_CODE) {
                loadingDialog.setMessage("Lỗi kết nối máy chủ.");
            }
            // This one-off runnable can't be removed, so it dismisses even if a new load begins
            // within the delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        // dismiss, not cancel: the callback already had the failure
                        loadingDialog.dismiss();
                    }
                }
            }, 999);
        } else if (progress >= 100) {
            loadingDialog.setProgressPercent(99);
            mHandler.removeCallbacks(runDismissLoading);
            mHandler.postDelayed(runDismissLoading, 999);
        } else {
            mHandler.removeCallbacks(runDismissLoading);
        }
    }

    private synchronized void showLoadingDialog(Context context) {
        // A missing or closed dialog is replaced rather than reshown, and the wrapper becomes its
        // cancel listener.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new SdkWaitingDialog(context);
            loadingDialog.setOnCancelListener(this);
            loadingDialog.show();
        }
    }
}
