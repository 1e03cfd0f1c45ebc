package app.session;

import android.os.Bundle;

/**
 * A custom session command by its action name; its extras go to the controller as the send's
 * own arguments.
 */
public final class SessionCommand {
    public final String customAction;

    public SessionCommand(String customAction, Bundle extras) {
        this.customAction = customAction;
    }
}
