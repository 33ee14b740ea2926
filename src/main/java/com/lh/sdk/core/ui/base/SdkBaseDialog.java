/*
 * Base dialog with a transparent, title-less window built from the sdk_dialog layout: a title, a
 * close button with a separator, a content frame and a row of up to three buttons. setContentView
 * places views in the frame, and setTitle fills the title view. The set*Button methods fill and
 * reveal a button; the row and all three buttons start hidden. Once shown through
 * enableCloseButton or setCloseButton, the close button runs an optional dismiss listener and then
 * dismisses the dialog.
 */
package com.lh.sdk.core.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.core.util.SdkResUtil;

public abstract class SdkBaseDialog extends Dialog {

  private FrameLayout contentFrame;
  private View buttonsLayout;
  private View btnPositive;
  private View btnNegative;
  private View btnMiddle;

  private View tvTitle;

  private View titleSeperator;

  private View btnClose;
  /**
   * This is set only by setCloseButton and called only by the close button. It is separate from
   * Dialog's own dismiss listener, so dismissing the dialog any other way does not reach it.
   */
  private DialogInterface.OnDismissListener onDismissListener;

  public SdkBaseDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    int layout = SdkResUtil.getLayoutIdByName(context, "sdk_dialog");
    super.setContentView(layout);

    int contentId = SdkResUtil.getIdByName(context, "dialog_content");
    contentFrame = (FrameLayout) findViewById(contentId);

    int buttonLayoutId = SdkResUtil.getIdByName(context, "dialog_buttons_layout");
    buttonsLayout = findViewById(buttonLayoutId);

    int buttonMiddleId = SdkResUtil.getIdByName(context, "dialog_button_middle");
    btnMiddle = findViewById(buttonMiddleId);

    int buttonNegativeId = SdkResUtil.getIdByName(context, "dialog_button_negative");
    btnNegative = findViewById(buttonNegativeId);

    int buttonPositiveId = SdkResUtil.getIdByName(context, "dialog_button_positive");
    btnPositive = findViewById(buttonPositiveId);

    int titleId = SdkResUtil.getIdByName(context, "dialog_title");
    tvTitle = findViewById(titleId);

    // setButton reveals the row and a button only when it is given text.
    btnMiddle.setVisibility(View.GONE);
    btnNegative.setVisibility(View.GONE);
    btnPositive.setVisibility(View.GONE);
    buttonsLayout.setVisibility(View.GONE);

    int titleSeperatorId = SdkResUtil.getIdByName(context, "dialog_title_seperator");
    titleSeperator = findViewById(titleSeperatorId);

    int closeButtonId = SdkResUtil.getIdByName(context, "dialog_close_button");
    btnClose = findViewById(closeButtonId);
    if (btnClose != null) {
      btnClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener runs before dismiss(), while the dialog is still showing.
          if (onDismissListener != null) {
            onDismissListener.onDismiss(SdkBaseDialog.this);
          }
          dismiss();
        }
      });
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // Each call appends to whatever content the frame already holds.
    View content = LayoutInflater.from(getContext()).inflate(layoutResID, null);
    contentFrame.addView(content);
  }

  @Override
  public void setContentView(View view) {
    contentFrame.addView(view);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    ViewUtils.setText(tvTitle, title);
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    ViewUtils.setText(tvTitle, getString(titleId));
  }

  private void setButton(View view, String text, final OnClickListener clickListener) {
    // A missing view or empty text returns at once, leaving the button and the row as they were.
    if (view == null || TextUtils.isEmpty(text)) {
      return;
    }
    // The row becomes visible as soon as text is given, but the button only when a listener comes
    // with it. With a null listener the text is set and the button keeps its current visibility.
    buttonsLayout.setVisibility(View.VISIBLE);
    ViewUtils.setText(view, text);
    if (clickListener != null) {
      view.setVisibility(View.VISIBLE);
      // which is DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or, for any other
      // view, BUTTON_NEUTRAL (-3).
      final int which = view == btnPositive ? BUTTON_POSITIVE
          : view == btnNegative ? BUTTON_NEGATIVE : BUTTON_NEUTRAL;
      // The tap only calls the listener, so the dialog stays open unless the listener dismisses
      // it.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener gets the tapped button's standard index; the middle one is neutral.
          clickListener.onClick(SdkBaseDialog.this, which);
        }
      });
    }
  }

  protected String getString(int resId) {
    return getContext().getString(resId);
  }

  public void setPositiveButton(String text, OnClickListener onClickListener) {
    setButton(btnPositive, text, onClickListener);
  }

  public void setNegativeButton(String text, OnClickListener onClickListener) {
    setButton(btnNegative, text, onClickListener);
  }

  public void setMiddleButton(String text, OnClickListener onClickListener) {
    setButton(btnMiddle, text, onClickListener);
  }

  public void setPositiveButton(int stringId, OnClickListener onClickListener) {
    setButton(btnPositive, getString(stringId), onClickListener);
  }

  public void setNegativeButton(int stringId, OnClickListener onClickListener) {
    setButton(btnNegative, getString(stringId), onClickListener);
  }

  public void setMiddleButton(int stringId, OnClickListener onClickListener) {
    setButton(btnMiddle, getString(stringId), onClickListener);
  }

  public void enableCloseButton(boolean enable) {
    if (titleSeperator != null) {
      // When disabled, the separator turns INVISIBLE and keeps its space, while the close button
      // turns GONE and frees its space.
      titleSeperator.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    if (btnClose != null) {
      btnClose.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
  }

  public void setCloseButton(boolean enable, DialogInterface.OnDismissListener onDismissListener) {
    if (titleSeperator != null) {
      titleSeperator.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    if (btnClose != null) {
      btnClose.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    // This replaces any earlier listener. Passing null leaves the close button doing only
    // dismiss().
    this.onDismissListener = onDismissListener;
  }
}
