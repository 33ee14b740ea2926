/*
 * Install referrer receiver that passes every broadcast unchanged to SdkInstallReferrerReceiver's
 * handling.
 */
package com.dalmetro.sdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.lh.sdk.receiver.SdkInstallReferrerReceiver;

public class VggInstallReceiver extends SdkInstallReferrerReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
