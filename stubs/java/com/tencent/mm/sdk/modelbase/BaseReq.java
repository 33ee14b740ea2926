package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request WeChat hands to the app, with its
 * transaction and type.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
