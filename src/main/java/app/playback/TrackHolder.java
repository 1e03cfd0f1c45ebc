package app.playback;

import app.precache.AppHelpers;
import app.source.SampleQueue;

/**
 * One renderer as a RendererTrackSlot drives it: state 0 (disabled), 1 (enabled but stopped) or
 * 2 (started), the stream it reads, and the hooks its subclass implements.
 */
public abstract class TrackHolder {
    public final int trackType;
    public int state;
    public SampleQueue stream;
    public Object streamFormats;
    public boolean finalStream;
    public final InputHolder inputHolder = new InputHolder();
    /** The id of the period whose stream is read. */
    public Object periodId;
    /** How far the stream has been read; Long.MIN_VALUE once it has been read to its end. */
    public long readPosition;

    protected TrackHolder(int trackType) {
        this.trackType = trackType;
    }

    protected abstract void onStarted();

    protected abstract void onStopped();

    protected abstract void onDisabled();

    protected abstract void onReset();

    public abstract boolean isEnded();

    /** Handles a message the player sends to renderers of this track type. */
    public abstract void handleMessage(int messageType, Object payload);

    public boolean hasReadToEnd() {
        return readPosition == Long.MIN_VALUE;
    }

    /** Moves the renderer onto a new stream; only allowed while the current stream is not final. */
    public void replaceStream(androidx.media3.common.Format[] formats, SampleQueue stream, long startPosition, long offset, Object periodId) {
        AppHelpers.check(!finalStream);
        this.stream = stream;
        this.streamFormats = formats;
        this.periodId = periodId;
        if (readPosition == Long.MIN_VALUE) {
            readPosition = startPosition;
        }
    }
}
