package app.clip;

import app.playback.TrackHolder;

/**
 * A metadata renderer.
 */
public abstract class ClippedTrack extends TrackHolder {

    protected ClippedTrack() {
        super(5);
    }
}
