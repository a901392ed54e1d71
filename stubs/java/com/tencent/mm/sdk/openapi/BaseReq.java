/*
 * Stand-in for the WeChat SDK's request that WeChat sends to the app.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public abstract int getType();
}
