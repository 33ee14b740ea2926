package com.DorvaZo.sdk.bean;

/**
 * Data of what a platform call of the engine carries when it needs no other data. No platform in this app reads any of it.
 */
public class DorvaZoCommonBean {
}
