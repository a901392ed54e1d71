/*
 * Stand-in for the QQ connect SDK's entry class (sign-in and share services). Login and share
 * start QQ's activity for a result with the request's parameters; the result intent that QQ
 * sends back (extra "response": JSON text, or "error_code" and "error"; RESULT_CANCELED for a
 * cancel) reaches onActivityResult and goes to the listener waiting for that request.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.QQToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String ACTION = "com.tencent.mobileqq.OPEN_API";
	private static final int REQUEST_LOGIN = 11101;
	private static final int REQUEST_SHARE_QQ = 11102;
	private static final int REQUEST_SHARE_QZONE = 11103;

	private final QQToken token;
	private final Map<Integer, IUiListener> waiting = new HashMap<Integer, IUiListener>();

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("scope", scope);
		start(activity, REQUEST_LOGIN, "login", params, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		start(activity, REQUEST_SHARE_QQ, "shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		start(activity, REQUEST_SHARE_QZONE, "shareToQzone", params, listener);
	}

	private void start(Activity activity, int requestCode, String request, Bundle params, IUiListener listener) {
		Intent intent = new Intent(ACTION).setPackage(QQ_PACKAGE).putExtras(params);
		intent.putExtra("request", request).putExtra("appid", token.appId);
		waiting.put(requestCode, listener);
		activity.startActivityForResult(intent, requestCode);
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresIn = expiresIn;
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Hands QQ's answer to the listener waiting for that request; false when none waits. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = waiting.remove(requestCode);
		return listener != null && onActivityResultData(requestCode, resultCode, data, listener);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.hasExtra("error")) {
			listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error")));
		} else {
			try {
				listener.onComplete(new JSONObject(data.getStringExtra("response")));
			} catch (Exception e) {
				listener.onError(new UiError(-1, e.toString()));
			}
		}
		return true;
	}
}
