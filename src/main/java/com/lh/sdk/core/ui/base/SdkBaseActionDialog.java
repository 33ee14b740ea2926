/*
 * Base dialog with a transparent, title-less window whose sdk_action_dialog layout holds an action
 * bar above a content frame. Subclasses call setContentView as usual, but the layout lands inside
 * that frame. setTitle writes both the window title and the action bar title. getSdkActionBar
 * exposes the bar.
 */
package com.lh.sdk.core.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.lh.sdk.core.callback.SdkActionBarCallback;
import com.lh.sdk.core.ui.callback.impl.SdkSimpleActionBar;
import com.lh.sdk.core.util.SdkResUtil;

public abstract class SdkBaseActionDialog extends Dialog {

  private SdkActionBarCallback mActionBar;
  private FrameLayout mContentFrame;

  public SdkBaseActionDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCanceledOnTouchOutside(false);

    int layoutId = SdkResUtil.getLayoutIdByName(getContext(), "sdk_action_dialog");
    int contentId = SdkResUtil.getIdByName(getContext(), "dialog_content");
    int actionId = SdkResUtil.getIdByName(getContext(), "simple_action_bar");
    // The shell is installed through super, which bypasses the override below. The frame and the
    // action bar are looked up only after the shell is in place, because findViewById needs it.
    super.setContentView(layoutId);
    mContentFrame = (FrameLayout) findViewById(contentId);
    mActionBar = new SdkSimpleActionBar(findViewById(actionId));
  }

  @Override
  public void setContentView(int layoutResID) {
    // Each call inflates without a parent and adds another child to the frame. Earlier content
    // stays, so a second call stacks views.
    View root = LayoutInflater.from(getContext()).inflate(layoutResID, null);
    mContentFrame.addView(root);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    mActionBar.setTitle(title);
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    mActionBar.setTitle(titleId);
  }

  protected String getString(int resId) {
    return getContext().getString(resId);
  }

  public SdkActionBarCallback getSdkActionBar() {
    return mActionBar;
  }
}
