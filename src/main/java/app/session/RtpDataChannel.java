package app.session;

/**
 * An RTP data channel: its receiver of interleaved data, if it has one, and its id.
 */
public interface RtpDataChannel {

    InterleavedBinaryDataListener getResult();

    int getId();
}
