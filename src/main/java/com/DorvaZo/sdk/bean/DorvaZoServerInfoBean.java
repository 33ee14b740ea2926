package com.DorvaZo.sdk.bean;

/**
 * Data of the game server the engine reports to the platform. No platform in this app reads any of it.
 */
public class DorvaZoServerInfoBean {
}
