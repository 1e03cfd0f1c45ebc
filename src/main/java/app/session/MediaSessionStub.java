package app.session;

/**
 * The session's binder stub: it keeps the connected controllers and serves their commands.
 */
public final class MediaSessionStub {
    /** Version of the session interface this stub serves. */
    public static final int VERSION_INT = 1;

    public final ConnectedControllers controllers;

    public MediaSessionStub(ConnectedControllers controllers) {
        this.controllers = controllers;
    }
}
