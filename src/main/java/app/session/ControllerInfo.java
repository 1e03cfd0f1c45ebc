package app.session;

/**
 * A controller connected to a media session, holding the callback through which the session
 * talks back to it. session is the same callback under the name browser code reads.
 */
public final class ControllerInfo {
    public final SessionCallback callback;

    public ControllerInfo(SessionCallback callback) {
        this.callback = callback;
    }

    public SessionCallback getSession() {
        return callback;
    }
}
