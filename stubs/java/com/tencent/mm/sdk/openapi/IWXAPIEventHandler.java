/*
 * Stand-in for the WeChat SDK's handler of what WeChat sends: its requests and its responses.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
