package app.playback;

/** A timeline change event: the new timeline value handed to each listener. */
public final class TimelineEvent {
    public final Object value;

    public TimelineEvent(Object value) {
        this.value = value;
    }
}
