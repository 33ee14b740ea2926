package com.DorvaZo.sdk.bean;

/**
 * Data of a game role the engine reports to the platform. No platform in this app reads any of it.
 */
public class DorvaZoRoleInfoBean {
}
