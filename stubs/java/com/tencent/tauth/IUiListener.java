/*
 * Stand-in for the QQ connect SDK's listener of a login, share or user info answer.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
