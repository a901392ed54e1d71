/*
 * Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the arguments of a command's result (for
 * the registration, the registration id).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final List<String> commandArguments;

    public MiPushCommandMessage(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
