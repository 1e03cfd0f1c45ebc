package app.rtsp;

import java.util.regex.Pattern;

/**
 * RTSP request methods and message lines.
 */
public final class RtspMessages {
    /** A request line: method, URI and version. */
    public static final Pattern linePattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");

    private static final String[] METHODS = {
        "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY",
        "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"
    };

    private RtspMessages() {
    }

    /** The name of request method 1 (ANNOUNCE) to 12 (TEARDOWN); any other number is an error. */
    public static String methodName(int method) {
        if (method < 1 || method > METHODS.length) {
            throw new IllegalStateException("Unknown RTSP method: " + method);
        }
        return METHODS[method - 1];
    }
}
