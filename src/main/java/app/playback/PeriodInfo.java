package app.playback;

/**
 * What is known of a period before it is loaded: its id, its start position and whether the next
 * period continues the same stream (seamless).
 */
public final class PeriodInfo {
    public final Object id;
    public final long startPosition;
    public final boolean seamless;

    public PeriodInfo(Object id, long startPosition, boolean seamless) {
        this.id = id;
        this.startPosition = startPosition;
        this.seamless = seamless;
    }
}
