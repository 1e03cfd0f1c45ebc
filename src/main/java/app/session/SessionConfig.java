package app.session;

/**
 * The setup of one RTSP track: its transport (name) once known, and the session it belongs to.
 */
public final class SessionConfig {
    public String name;
    public final SessionBuilder builder;

    public SessionConfig(SessionBuilder builder) {
        this.builder = builder;
        builder.configs.add(this);
    }
}
