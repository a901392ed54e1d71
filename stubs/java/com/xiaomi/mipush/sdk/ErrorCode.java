/*
 * Stand-in for the Xiaomi push SDK's ErrorCode: the result code of a command that succeeded.
 */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0L;
}
