package com.DorvaZo.sdk.bean;

/**
 * Data of a pay the engine asks of the platform. No platform in this app reads any of it.
 */
public class DorvaZoPayInfoBean {
}
