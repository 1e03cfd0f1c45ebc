package app.session;

/**
 * An RTSP client and the connection its messages go over.
 */
public final class SessionRegistry {
    public final SessionTrack tracks;

    public SessionRegistry(SessionTrack tracks) {
        this.tracks = tracks;
    }
}
