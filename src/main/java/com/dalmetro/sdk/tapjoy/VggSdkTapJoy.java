/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.dalmetro.sdk.tapjoy;

public class VggSdkTapJoy {
}
