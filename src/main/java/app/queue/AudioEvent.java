package app.queue;

/**
 * Describes media data that was loaded: its data type.
 */
public final class AudioEvent {
    public final int dataType;

    public AudioEvent(int dataType) {
        this.dataType = dataType;
    }
}
