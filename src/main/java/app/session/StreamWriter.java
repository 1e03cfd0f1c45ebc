package app.session;

import java.io.OutputStream;

/**
 * Sends messages on an RTSP connection.
 */
public final class StreamWriter {
    public final OutputStream out;
    public final SessionTrack session;

    public StreamWriter(OutputStream out, SessionTrack session) {
        this.out = out;
        this.session = session;
    }
}
