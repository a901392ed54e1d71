/*
 * Stand-in for Huawei HMS's TokenResult: the result of a token request (the token itself arrives
 * through PushReceiver.onToken).
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
