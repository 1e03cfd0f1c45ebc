package app.session;

import android.os.Bundle;

/**
 * A custom session command: its action name and extras.
 */
public final class ResultBundle {
    public final String customAction;
    public final Bundle extras;

    public ResultBundle(String customAction, Bundle extras) {
        this.customAction = customAction;
        this.extras = extras;
    }
}
