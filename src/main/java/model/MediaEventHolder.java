package model;

import app.common.PlaybackListener;

/**
 * Hands a video renderer's events to the player's listener.
 */
public final class MediaEventHolder {
    public final PlaybackListener owner;

    public MediaEventHolder(PlaybackListener owner) {
        this.owner = owner;
    }
}
