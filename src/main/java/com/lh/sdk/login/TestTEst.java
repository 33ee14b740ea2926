/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.lh.sdk.login;

public class TestTEst {
}
