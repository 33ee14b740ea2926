/*
 * Base full-screen activity that shows the sdk_activity layout with an action bar and passes each
 * lifecycle event and activity result to its own SdkManager. The back, close and icon buttons of
 * the bar first ask an overridable hook. When the hook returns false, back steps through the
 * registered WebView's history, then the fragment back stack, and finally finishes; close finishes
 * with result code 12345. A child activity that ends with that code makes this one pass the code
 * on and finish as well.
 */
package com.lh.sdk.core.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lh.sdk.SdkManager;
import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.data.SdkConst;
import com.lh.sdk.core.ui.callback.impl.SdkSimpleActionBar;
import com.lh.sdk.core.util.SdkResUtil;

import java.lang.ref.WeakReference;

public abstract class SdkBaseActivity extends FragmentActivity implements SdkConst {

  /**
   * The reference is weak, so this activity does not keep a WebView alive. Starting empty makes
   * get() return null until setHomeUpWebViewAction runs.
   */
  private WeakReference<WebView> weakWebView = new WeakReference<>(null);

  private SdkManager sdkMgr;

  private SdkActionBarCallback mActionBar;

  public SdkBaseActivity() {
    sdkMgr = new SdkManager();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    sdkMgr.onActivityResult(this, requestCode, resultCode, data);
    // sdkMgr sees every result first. A 12345 result then sends the same code and data back to the
    // caller and closes this activity, so one close tap unwinds each SdkBaseActivity that started
    // the next for a result.
    if (resultCode == 12345) {
      setResult(resultCode, data);
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onStart() {
    // sdkMgr is told after super on create, start and resume, and before super on pause, stop and
    // destroy.
    super.onStart();
    sdkMgr.onStart(this);
  }

  @Override
  protected void onStop() {
    sdkMgr.onStop(this);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    sdkMgr.onDestroy(this);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    sdkMgr.onPause(this);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    sdkMgr.onResume(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is added, so this comes ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    int layoutId = SdkResUtil.getLayoutIdByName(this, "sdk_activity");
    setContentView(layoutId);
    initActionBar();
    // sdkMgr is told of the creation only after the layout and the action bar exist.
    sdkMgr.onCreate(this);
  }

  public SdkActionBarCallback getSdkActionBar() {
    return mActionBar;
  }

  private void initActionBar() {
    int actionbarId = SdkResUtil.getIdByName(this, "simple_action_bar");
    mActionBar = new SdkSimpleActionBar(findViewById(actionbarId));
    if (mActionBar != null) {
      mActionBar.setActionBackListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // A subclass that returns true from onActionBackClick takes over the back tap entirely.
          if (!onActionBackClick()) {
            WebView webView = weakWebView.get();
            if (webView != null && webView.canGoBack()) {
              webView.goBack();
              return;
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
              getSupportFragmentManager().popBackStack();
              return;
            }
            finish();
          }
        }
      });

      mActionBar.setActionCloseListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (!onActionCloseClick()) {
            // The result data comes from getCloseIntent, which is null unless a subclass overrides
            // it.
            setResult(12345, getCloseIntent());
            finish();
          }
        }
      });

      mActionBar.setActionIconListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (onActionIconClick()) {

          }
        }
      });
    }
  }

  protected Intent getCloseIntent() {
    return null;
  }

  protected boolean onActionBackClick() {
    return false;
  }

  protected boolean onActionCloseClick() {
    return false;
  }

  protected boolean onActionIconClick() {
    return false;
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    if (mActionBar != null) {
      mActionBar.setTitle(title);
    }
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    if (mActionBar != null) {
      mActionBar.setTitle(titleId);
    }
  }

  public void setHomeUpWebViewAction(WebView webView) {
    weakWebView = new WeakReference<WebView>(webView);
  }

  /**
   * The result is never null: when the extra_data string is missing, the empty string is returned.
   */
  public String getExtraData() {
    String extra = getIntent().getStringExtra("extra_data");
    if (extra == null) {
      extra = "";
    }
    return extra;
  }
}
