/*
 * Stand-in for the Baidu trace SDK's service listener (a server; no registry serves that SDK).
 */
package com.baidu.trace.model;

public interface OnTraceListener {
    void onBindServiceCallback(int errNo, String message);

    void onInitBOSCallback(int errNo, String message);

    void onStartTraceCallback(int errNo, String message);

    void onStopTraceCallback(int errNo, String message);

    void onStartGatherCallback(int errNo, String message);

    void onStopGatherCallback(int errNo, String message);

    void onPushCallback(byte messageType, PushMessage message);
}
