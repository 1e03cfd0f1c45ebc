package app.queue;

import androidx.media3.common.b_2;

/**
 * Describes media data that was loaded: its data type and the format of its track.
 */
public final class AudioEvent {
    public final int dataType;
    public final b_2 trackFormat;

    public AudioEvent(int dataType, b_2 trackFormat) {
        this.dataType = dataType;
        this.trackFormat = trackFormat;
    }
}
