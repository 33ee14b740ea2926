/*
 * Google recharge activity subclass adding nothing to RechargeGoogleActivity's behavior.
 */
package com.dalmetro.sdk.activity;

import com.lh.sdk.recharge.activity.RechargeGoogleActivity;

public class VggRechargeGoogleActivity extends RechargeGoogleActivity {
}
