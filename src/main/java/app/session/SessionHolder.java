package app.session;

/**
 * Loads one RTP track; parent is told when the track's transport is ready.
 */
public final class SessionHolder {

    /** Receives the transport of the track whose setup is config. */
    public static final class Parent {
        public final SessionConfig config;

        public Parent(SessionConfig config) {
            this.config = config;
        }
    }

    public final Parent parent;

    public SessionHolder(Parent parent) {
        this.parent = parent;
    }
}
