package app.queue;

import app.entries.FragmentEntry;

/**
 * Sends a media source's events to its listeners, tagged with the window index (key) and the
 * media period (value, may be null).
 */
public final class AudioQueueItem {
    public final int key;
    public final FragmentEntry value;

    public AudioQueueItem(int key, FragmentEntry value) {
        this.key = key;
        this.value = value;
    }
}
