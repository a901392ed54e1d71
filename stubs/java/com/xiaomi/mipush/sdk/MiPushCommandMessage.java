/*
 * Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the result code and the arguments of a
 * command's result (for the registration, the registration id).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(long resultCode, List<String> commandArguments) {
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
