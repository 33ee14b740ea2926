package com.DorvaZo.sdk.exception;

/**
 * Told of a throwable that a watched child thread did not catch.
 */
public interface OnCatchExceptionListener {

    /**
     * Called on the dying thread itself, from its uncaught handler.
     */
    public void onCatchException(Throwable e);
}
