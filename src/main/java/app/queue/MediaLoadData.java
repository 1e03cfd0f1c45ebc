package app.queue;

/**
 * Describes media data that was loaded: its data type.
 */
public final class MediaLoadData {
    public final int dataType;

    public MediaLoadData(int dataType) {
        this.dataType = dataType;
    }
}
