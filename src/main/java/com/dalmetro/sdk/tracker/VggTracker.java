/*
 * String constants used by VggSdkTracker.track; fields of an interface are implicitly public,
 * static and final.
 */
package com.dalmetro.sdk.tracker;

public interface VggTracker {
    String SCREEN_NAME = "main screen";
    String GA_CATEGORY = "Than_Chi_Binh_Doan";

    /**
     * Event names that track sends as both the action and the label.
     */
    String LEVEL_10 = "Level_10";
    String LEVEL_20 = "Level_20";
    String LEVEL_30 = "Level_30";
    String LEVEL_40 = "Level_40";
    String LEVEL_50 = "Level_50";
    String LEVEL_60 = "Level_60";
    String LEVEL_70 = "Level_70";
    String LEVEL_80 = "Level_80";
    String LEVEL_90 = "Level_90";
    String LOGIN = "login";
    String RECHARGE = "Recharge";
}
