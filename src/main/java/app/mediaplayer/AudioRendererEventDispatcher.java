package app.mediaplayer;

import app.common.PlaybackListener;

/**
 * Hands an audio renderer's events to the player's listener.
 */
public final class AudioRendererEventDispatcher {
    public final PlaybackListener playerHolder;

    public AudioRendererEventDispatcher(PlaybackListener playerHolder) {
        this.playerHolder = playerHolder;
    }
}
