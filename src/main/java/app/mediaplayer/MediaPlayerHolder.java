package app.mediaplayer;

import app.common.PlaybackListener;

/**
 * Hands an audio renderer's events to the player's listener.
 */
public final class MediaPlayerHolder {
    public final PlaybackListener playerHolder;

    public MediaPlayerHolder(PlaybackListener playerHolder) {
        this.playerHolder = playerHolder;
    }
}
