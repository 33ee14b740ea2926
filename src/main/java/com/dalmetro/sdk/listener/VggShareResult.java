/*
 * String constants naming the three share outcomes: cancel, error, success.
 */
package com.dalmetro.sdk.listener;

public interface VggShareResult {
    String CANCEL = "cancel";
    String ERROR = "error";
    String SUCCESS = "success";
}
