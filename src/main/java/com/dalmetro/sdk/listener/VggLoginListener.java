/*
 * Single callback taking an error string, named for Facebook login.
 */
package com.dalmetro.sdk.listener;

public interface VggLoginListener {
    void onCallLoginFacebook(String error);
}
