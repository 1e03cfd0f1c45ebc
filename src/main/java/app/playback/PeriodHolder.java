package app.playback;

import app.source.SampleQueue;

/**
 * A loaded period: one sample queue per renderer, its info and its offset in renderer time.
 */
public final class PeriodHolder {
    public final SampleQueue[] sampleQueues;
    public final PeriodInfo info;
    public final long offset;
    public PeriodHolder previous;
    public boolean prepared;

    public PeriodHolder(SampleQueue[] sampleQueues, PeriodInfo info, long offset) {
        this.sampleQueues = sampleQueues;
        this.info = info;
        this.offset = offset;
    }

    /** The period's start position in renderer time. */
    public long startOffset() {
        return info.startPosition + offset;
    }
}
