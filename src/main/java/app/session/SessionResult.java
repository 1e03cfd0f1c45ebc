package app.session;

/**
 * The result of a session command: 0 for success, negative for an error (-1 unknown, -100 session
 * disconnected).
 */
public final class SessionResult {
    public final int resultCode;

    public SessionResult(int resultCode) {
        this.resultCode = resultCode;
    }
}
