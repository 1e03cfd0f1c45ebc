package app.events;

import app.entries.FragmentEntry;

/**
 * When an event happened and which window and media period it belongs to (-1 and null when
 * unknown).
 */
public final class EventTimestamp {
    public final long realtimeMs;
    public final int windowIndex;
    public final FragmentEntry period;

    public EventTimestamp(long realtimeMs, int windowIndex, FragmentEntry period) {
        this.realtimeMs = realtimeMs;
        this.windowIndex = windowIndex;
        this.period = period;
    }
}
