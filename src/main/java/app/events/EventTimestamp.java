package app.events;

import app.entries.MediaPeriodId;

/**
 * When an event happened and which window and media period it belongs to (-1 and null when
 * unknown).
 */
public final class EventTimestamp {
    public final long realtimeMs;
    public final int windowIndex;
    public final MediaPeriodId period;

    public EventTimestamp(long realtimeMs, int windowIndex, MediaPeriodId period) {
        this.realtimeMs = realtimeMs;
        this.windowIndex = windowIndex;
        this.period = period;
    }
}
