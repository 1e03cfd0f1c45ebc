package app.session;

/**
 * Receives the data interleaved on an RTSP connection for one channel.
 */
public interface InterleavedBinaryDataListener {
}
