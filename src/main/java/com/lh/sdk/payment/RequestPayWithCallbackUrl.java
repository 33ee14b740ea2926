/*
 * Declares an empty payment class with no fields or methods.
 */
package com.lh.sdk.payment;

public class RequestPayWithCallbackUrl {

}
