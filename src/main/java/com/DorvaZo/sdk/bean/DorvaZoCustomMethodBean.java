package com.DorvaZo.sdk.bean;

/**
 * Data of a custom platform method the engine calls. No platform in this app reads any of it.
 */
public class DorvaZoCustomMethodBean {
}
