package model;

import app.common.PlaybackListener;

/**
 * Hands a video renderer's events to the player's listener.
 */
public final class VideoRendererEventDispatcher {
    public final PlaybackListener owner;

    public VideoRendererEventDispatcher(PlaybackListener owner) {
        this.owner = owner;
    }
}
