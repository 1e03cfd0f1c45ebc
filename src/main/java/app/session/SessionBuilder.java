package app.session;

import java.util.ArrayList;
import java.util.List;

/**
 * An RTSP session's tracks: once every track has its transport, the tracks are set up. dirty
 * is set once a track's data comes interleaved on the RTSP connection.
 */
public final class SessionBuilder {
    public final SessionRegistry registry;
    public final List<SessionConfig> configs = new ArrayList<>();
    public boolean dirty;
    public boolean ready;

    public SessionBuilder(SessionRegistry registry) {
        this.registry = registry;
    }

    /** Marks the tracks ready to set up when every track has its transport. */
    public void rebuild() {
        for (SessionConfig config : configs) {
            if (config.name == null) {
                return;
            }
        }
        ready = true;
    }
}
