package session;

/** Result of a media library operation, sent to the browser that asked for it. */
public final class LibraryResult {
    public final int resultCode;
    public final long completionTimeMs;
    public final SessionError sessionError;

    public LibraryResult(int resultCode, long completionTimeMs, SessionError sessionError) {
        this.resultCode = resultCode;
        this.completionTimeMs = completionTimeMs;
        this.sessionError = sessionError;
    }
}
