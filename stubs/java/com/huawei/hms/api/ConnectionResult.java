/*
 * Stand-in for Huawei HMS's ConnectionResult: the error code of a failed connection.
 */
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
