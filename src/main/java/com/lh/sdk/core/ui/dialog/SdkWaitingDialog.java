/*
 * Shows a title-free waiting dialog on a transparent window, with its layout and text views looked
 * up by resource name at construction. The static showDialog helpers build, configure and show it
 * in one call, and the setters then update its message and progress text while it is open.
 */
package com.lh.sdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.dranovan.support.utils.ViewUtils;
import com.lh.sdk.core.util.SdkResUtil;

public class SdkWaitingDialog extends Dialog {

    private TextView tvMessage, tvPercent;

    /**
     * Returns the dialog already showing, so the caller can keep it to update text or dismiss it
     * later.
     */
    public static SdkWaitingDialog showDialog(Context context, boolean cancelable) {
        SdkWaitingDialog d = new SdkWaitingDialog(context);
        d.setCancelable(cancelable);
        d.show();
        return d;
    }

    public static SdkWaitingDialog showDialog(Context context) {
        return showDialog(context, true);
    }

    /**
     * Always cancelable, because it delegates to showDialog(context), and the listener is attached
     * after the dialog is shown.
     */
    public static SdkWaitingDialog showDialog(Context context, OnCancelListener cancelListener) {
        SdkWaitingDialog dialog = showDialog(context);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public SdkWaitingDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // something to setting by default
        setCanceledOnTouchOutside(false);

        // Parse layout
        int layoutId = SdkResUtil.getLayoutIdByName(context, "sdk_dialog_wait");
        setContentView(layoutId);

        // find all view holder
        int tvMsgId = SdkResUtil.getIdByName(context, "waiting_message_textview");
        // findViewById returns null if the layout lacks this id.
        tvMessage = (TextView) findViewById(tvMsgId);
        int tvPercentId = SdkResUtil.getIdByName(context, "waiting_percent_textview");
        tvPercent = (TextView) findViewById(tvPercentId);
    }

    public void setMessage(CharSequence message) {
        ViewUtils.setText(tvMessage, message);
    }

    public void setProgress(CharSequence progress) {
        ViewUtils.setText(tvPercent, progress);
    }

    /**
     * @param percent [0; 100]
     */
    public void setProgressPercent(int percent) {
        // In-range values get a percent sign, e.g. 42 shows "42%"; out-of-range values such as 150
        // or -5 are shown as bare numbers.
        if (percent <= 100 && percent >= 0) {
            ViewUtils.setText(tvPercent, new StringBuilder().append(percent).append("%").toString());
        } else {
            ViewUtils.setText(tvPercent, percent + "");
        }
    }

}
