/*
 * Dialog subclass that only passes its context to the SDK base dialog.
 */
package com.lh.sdk.core.ui.dialog;

import android.content.Context;

import com.lh.sdk.core.ui.base.SdkBaseDialog;

public class SdkAlertDialog extends SdkBaseDialog {

    public SdkAlertDialog(Context context) {
        super(context);
    }

}
