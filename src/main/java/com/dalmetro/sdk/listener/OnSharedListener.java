/*
 * Callback for share outcomes: cancel, success or error, each carrying a message.
 */
package com.dalmetro.sdk.listener;

public interface OnSharedListener {

    void onCancel(String message);

    void onSuccess(String message);

    void onError(String message);

}
