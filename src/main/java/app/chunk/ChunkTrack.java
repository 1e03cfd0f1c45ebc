package app.chunk;

import app.playback.TrackHolder;

/**
 * A text renderer: it keeps the end position of its final stream.
 */
public abstract class ChunkTrack extends TrackHolder {
    public long streamEndPosition;

    protected ChunkTrack() {
        super(3);
    }
}
