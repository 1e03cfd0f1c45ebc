package app.chunk;

import app.playback.TrackHolder;

/**
 * A text renderer: it keeps the end position of its final stream.
 */
public abstract class TextRenderer extends TrackHolder {
    public long streamEndPosition;

    protected TextRenderer() {
        super(3);
    }
}
