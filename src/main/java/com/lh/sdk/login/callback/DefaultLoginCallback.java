/*
 * Turns page events from a login web view into one SdkApiObject result for the caller. A finished
 * page at an oauth authorize address hands the page title to SdkClient.authorization and forwards
 * its answer. A page whose address names backwebview or closewebview reports success or failure
 * from SdkClient's login state. Cancelled or unreachable pages report an error, and every result
 * passes through postLoginResult.
 */
package com.lh.sdk.login.callback;

import android.text.TextUtils;
import android.webkit.WebView;

import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.ui.callback.impl.SdkWebViewClientCallbackWithLoadingDialog;

public class DefaultLoginCallback extends SdkWebViewClientCallbackWithLoadingDialog {
    private SdkResult<SdkApiObject> resultCallback;
    /**
     * quickLogin turns any other finished page into an error; cancelled, once true, makes later
     * results clean up instead of being delivered.
     */
    private boolean quickLogin, cancelled;

    public DefaultLoginCallback(boolean quickLogin, SdkResult<SdkApiObject> callback) {
        super();
        this.resultCallback = callback;
        this.quickLogin = quickLogin;
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        this.resultCallback = null;
    }

    @Override
    public void onPageLoadFinished(WebView view, String url) {
        try {
            // Matching uses the lower-cased address, so "OAuth/Authorize?" also matches; a null
            // url throws here and the catch reports it as a failure.
            String checkUrl = url.toLowerCase();
            if (checkUrl.contains("oauth/authorize?")
                    || checkUrl.contains("oauth/authorize/?")) {
                String title = "";
                try {
                    title = view.getTitle().toLowerCase().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty title, or one that could not be read, posts nothing at all.
                if (!TextUtils.isEmpty(title)) {
                    SdkClient.getInstance().authorization(title, new SdkResult<SdkApiObject>() {
                        @Override
                        public void onResult(SdkApiObject result) {
                            postLoginResult(getLoginResult(result));
                        }
                    });
                }
            } else if (checkUrl.contains("backwebview") || checkUrl.contains("closewebview")) {
                SdkApiObject result = new SdkApiObject();
                if (SdkClient.INSTANCE.isLogin()) {
                    result.setCode(0);
                    result.setMessage("Đăng nhập thành công.");
                } else {
                    result.setCode(-1);
                    result.setMessage("Đăng nhập thất bại. Vui lòng thử lại");
                }
                postLoginResult(getLoginResult(result));
                // Set only after posting, so this result still reaches the caller, while any later
                // post just triggers cleanUp.
                cancelled = true;
            } else if (quickLogin) {
                // In quick mode every other finished page becomes a login failure through the
                // catch below.
                throw new Exception(); // force go to error
            }
        } catch (Exception e) {
            postLoginResult(getErrorResult("Đăng nhập thất bại. Vui lòng thử lại"));
        }
    }

    @Override
    public boolean onPageLoadCancel(WebView view, String url) {
        super.onPageLoadCancel(view, url);
        postLoginResult(getErrorResult("Đăng nhập bị huỷ bỏ."));
        cancelled = true;
        return true;
    }

    @Override
    public boolean onPageNotAvailable(WebView view, String url) {
        super.onPageNotAvailable(view, url);
        postLoginResult(getErrorResult("Lỗi kết nối máy chủ."));
        cancelled = true;
        return true;
    }

    /**
     * Once cancelled, the result is dropped and cleanUp nulls resultCallback, so nothing reaches
     * the caller afterwards.
     */
    protected synchronized void postLoginResult(SdkApiObject result) {
        if (cancelled) {
            cleanUp();
        } else if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    /**
     * A null answer from authorization becomes a code -1 failure, so the caller never receives
     * null.
     */
    protected SdkApiObject getLoginResult(SdkApiObject result) {
        if (result == null) {
            result = new SdkApiObject();
            result.setCode(-1);
            result.setMessage("Đăng nhập thất bại. Vui lòng thử lại");
        }
        return result;
    }

    protected SdkApiObject getErrorResult(String msg) {
        SdkApiObject result = new SdkApiObject();
        result.setCode(-1);
        result.setMessage(msg);
        return result;
    }
}
