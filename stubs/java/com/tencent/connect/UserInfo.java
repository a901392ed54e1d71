/*
 * Stand-in for the QQ connect SDK's user info request (a sign-in service): answers from the token
 * it was given, as QQ's server would for that openid.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("appid", token.appId).put("openid", token.openId));
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.toString()));
		}
	}
}
