package app.session;

/**
 * An RTSP client and the connection its messages go over.
 */
public final class SessionRegistry {
    public final RtspMessageChannel tracks;

    public SessionRegistry(RtspMessageChannel tracks) {
        this.tracks = tracks;
    }
}
