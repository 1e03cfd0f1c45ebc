/*
 * Abstract renderer base whose only work is passing 5 to TrackHolder.
 */
package app.clip;

import app.playback.TrackHolder;

/**
 * A metadata renderer.
 */
public abstract class MetadataRenderer extends TrackHolder {

    protected MetadataRenderer() {
        super(5);
    }
}
