/*
 * Callbacks a host implements to follow and steer SDK WebView page loads, together with shared
 * login status codes and user-facing messages.
 */
package com.lh.sdk.core.callback;

import android.webkit.WebView;

public interface SdkWebViewClient {
	
	/**
	 * Negative status codes for a connection failure and a cancelled login.
	 */
	public static final int CONNECT_ERROR_CODE = -1;
	public static final int LOGIN_CANCELLED_CODE = -2;

    public static final String MSG_LOGIN_SUCCESS = "Đăng nhập thành công.";
    public static final String MSG_LOGIN_ERROR = "Đăng nhập thất bại. Vui lòng thử lại";
    public static final String MSG_LOGIN_CANCELLED = "Đăng nhập bị huỷ bỏ.";
    public static final String MSG_CONNECT_ERROR = "Lỗi kết nối máy chủ.";
	
	void onPageLoadStarted(WebView view, String url);

    boolean onPageLoadCancel(WebView view, String url);

    void onPageLoadProgressChanged(WebView view, int percent);
    
	void onPageLoadFinished(WebView view, String url);

	
	boolean overrideUrlLoading(WebView view, String url);

	boolean onPageNotAvailable(WebView view, String failingUrl);

	void cleanUp();

}
