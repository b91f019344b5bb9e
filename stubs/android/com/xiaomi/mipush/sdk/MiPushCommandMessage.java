// Plain stand-in for the Xiaomi push SDK's command answer (see MiPushClient).
package com.xiaomi.mipush.sdk;

import java.util.Collections;
import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;

    MiPushCommandMessage(String command, String argument) {
        this.command = command;
        this.arguments = Collections.singletonList(argument);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        // Always 0 (success) in this stub; the SDK also reports failure codes.
        return 0;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }
}
