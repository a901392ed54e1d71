/*
 * Stand-in for the QQ connect SDK's token: the app id and the openid and access token that a
 * login gave.
 */
package com.tencent.connect;

public class QQToken {
	public final String appId;
	public String openId;
	public String accessToken;
	public String expiresIn;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
