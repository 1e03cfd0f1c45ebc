package app.queue;

import app.entries.MediaPeriodId;

/**
 * Sends a media source's events to its listeners, tagged with the window index (key) and the
 * media period (value, may be null).
 */
public final class MediaSourceEventDispatcher {
    public final int key;
    public final MediaPeriodId value;

    public MediaSourceEventDispatcher(int key, MediaPeriodId value) {
        this.key = key;
        this.value = value;
    }
}
