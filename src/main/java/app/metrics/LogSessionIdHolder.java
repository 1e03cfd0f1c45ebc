package app.metrics;

import android.media.metrics.LogSessionId;

/**
 * The log session id of a player; LOG_SESSION_ID_NONE until a metrics session is attached.
 */
public final class LogSessionIdHolder {
    public LogSessionId logSessionId = LogSessionId.LOG_SESSION_ID_NONE;
}
