/*
 * Declares one callback, fbLoginStart, which receives the Context to start from.
 */
package com.lh.sdk.login.callback;

import android.content.Context;

public interface LoginViaFacebookCallback {
    public void fbLoginStart(Context context);
}
