package app.session;

import java.util.HashMap;
import java.util.Map;

/**
 * An RTSP connection: the receivers of interleaved data by channel, whether it is closed, and the
 * listener told about its messages (stream).
 */
public final class RtspMessageChannel {
    public final Map<Integer, InterleavedBinaryDataListener> results = new HashMap<>();
    public boolean closed;
    public final Object stream;

    public RtspMessageChannel(Object stream) {
        this.stream = stream;
    }
}
