package app.session;

/**
 * The session's binder stub: it keeps the connected controllers and serves their commands.
 */
public final class KeyConstants {
    /** Version of the session interface this stub serves. */
    public static final int MODE = 1;

    public final ConnectedControllers controllers;

    public KeyConstants(ConnectedControllers controllers) {
        this.controllers = controllers;
    }
}
