/*
 * Stand-in for the WeChat SDK's factory of the API object. handleIntent reads what WeChat puts in
 * the intent that starts the app: a response (extra "wx_errcode") goes to onResp, a request
 * (extra "wx_req_type") to onReq.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra("wx_errcode")) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra("wx_errcode", 0);
					handler.onResp(resp);
					return true;
				}
				if (intent.getIntExtra("wx_req_type", 0) == ShowMessageFromWX.TYPE) {
					handler.onReq(new ShowMessageFromWX.Req());
					return true;
				}
				return false;
			}
		};
	}
}
