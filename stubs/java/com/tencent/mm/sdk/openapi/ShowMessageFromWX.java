/*
 * Stand-in for the WeChat SDK's "show a message from WeChat" request.
 */
package com.tencent.mm.sdk.openapi;

public class ShowMessageFromWX {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public int getType() {
			return TYPE;
		}
	}
}
