package session;

import android.os.Bundle;

/** Error of a session operation: a result code, a message and extras. */
public final class SessionError {
    public final int code;
    public final String message;
    public final Bundle extras;

    public SessionError(int code, String message, Bundle extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }
}
