/*
 * Subclass of SdkActivity that inherits all behavior, adding no members.
 */
package com.dalmetro.sdk.activity;

import com.lh.sdk.activity.SdkActivity;

public class VggSdkActivity extends SdkActivity {
}
