/*
 * Pairs the output stream that RTSP messages are written to with the connection whose channel
 * state they share.
 */
package app.session;

import java.io.OutputStream;

/**
 * Sends messages on an RTSP connection.
 */
public final class RtspMessageSender {
    public final OutputStream out;
    public final RtspMessageChannel session;

    public RtspMessageSender(OutputStream out, RtspMessageChannel session) {
        this.out = out;
        this.session = session;
    }
}
