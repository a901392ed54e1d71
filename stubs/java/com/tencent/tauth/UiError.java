/*
 * Stand-in for the QQ connect SDK's error answer: QQ's error code and message.
 */
package com.tencent.tauth;

public class UiError {
	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String toString() {
		return "UiError " + errorCode + ": " + errorMessage;
	}
}
