/*
 * Hosts a WebView from the sdk_fragment_webview layout and drives it through an
 * SdkWebViewController, which pairs the WebView with an SdkWebViewClient callback. The getInstance
 * factories store a URL, a callback or both in fields. onCreateView then builds the view and the
 * controller, and onStart or loadUrl loads the stored URL. onDestroyView cleans the controller up.
 * setWebViewClientCallback replaces the controller with one bound to a new callback.
 */
package com.lh.sdk.core.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lh.sdk.core.callback.SdkWebViewClient;
import com.lh.sdk.core.controller.SdkWebViewController;
import com.lh.sdk.core.ui.callback.impl.SdkSimpleWebViewClientCallback;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;

public class SdkWebViewFragment extends Fragment {
  private WebView mWebView;
  private SdkWebViewController mWebViewController;
  private SdkWebViewClient mClientCallback;
  private View statusView;
  private String loadingUrl;

  public static SdkWebViewFragment getInstance(String loadUrl,
                                               SdkWebViewClient webViewClient) {
    SdkWebViewFragment instance = new SdkWebViewFragment();
    instance.mClientCallback = webViewClient;
    instance.loadingUrl = loadUrl;
    return instance;
  }

  /**
   * No URL is stored, so nothing loads until loadUrl is called.
   */
  public static SdkWebViewFragment getInstance(SdkWebViewClient webViewClient) {
    SdkWebViewFragment instance = new SdkWebViewFragment();
    instance.mClientCallback = webViewClient;
    return instance;
  }

  public static SdkWebViewFragment getInstance(String loadUrl) {
    SdkWebViewFragment instance = new SdkWebViewFragment();
    instance.loadingUrl = loadUrl;
    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    int layoutId = SdkResUtil.getLayoutIdByName(getActivity(),
        "sdk_fragment_webview");
    View view = inflater.inflate(layoutId, null);
    int statusLayoutId = SdkResUtil.getIdByName(getActivity(), "status_layout");
    statusView = view.findViewById(statusLayoutId);
    int webviewId = SdkResUtil.getIdByName(getActivity(), "webview");
    mWebView = (WebView) view.findViewById(webviewId);
    // With no callback from the caller, a default one is built around the status view. Its
    // override only calls super, so it behaves as the plain SdkSimpleWebViewClientCallback.
    if (mClientCallback == null) {
      mClientCallback = new SdkSimpleWebViewClientCallback(statusView) {
        @Override
        public void onPageLoadFinished(WebView view, String url) {
          super.onPageLoadFinished(view, url);
        }
      };
    }
    mWebViewController = new SdkWebViewController(mWebView, mClientCallback);
    SdkUtil.setHomeActionView(getActivity(), mWebView);
    return view;
  }

  protected WebView getWebView() {
    return mWebView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // A URL stored before the view existed, for example by getInstance(loadUrl), loads on the
    // first start. It is then cleared, so a later start does not load it again.
    if (!TextUtils.isEmpty(loadingUrl) && mWebView != null) {
      mWebView.loadUrl(loadingUrl);
      loadingUrl = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mWebViewController.cleanUp();
    // The gone WebView no longer takes the activity's back action; onCreateView registers anew.
    SdkUtil.setHomeActionView(getActivity(), null);
  }

  /**
   * Before the view exists the URL is only stored and onStart loads it; afterwards it loads at
   * once and is not stored, so a restart keeps the page the user went on to.
   */
  public void loadUrl(String url) {
    SdkUtil.Log.d("Fragment LoadURL", "URL:" + url);
    loadingUrl = url;
    if (!TextUtils.isEmpty(loadingUrl) && mWebView != null) {
      mWebView.loadUrl(loadingUrl);
      loadingUrl = null;
    }
  }

  public void setWebViewClientCallback(SdkWebViewClient webViewClient) {
    // The old controller is cleaned up before the new one is bound, so the WebView is not left
    // tied to the previous callback. If this is called before onCreateView, the stored callback is
    // the one onCreateView uses instead of the default.
    if (mWebViewController != null) {
      mWebViewController.cleanUp();
    }
    mClientCallback = webViewClient;
    mWebViewController = new SdkWebViewController(mWebView, mClientCallback);
  }
}
