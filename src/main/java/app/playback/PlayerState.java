package app.playback;

import androidx.media3.common.Format;

import app.events.PlayerEventSink;

/**
 * A player's analytics host and the format of the video it currently renders.
 */
public final class PlayerState {
    public final PlayerEventSink host;
    public Format videoFormat;

    public PlayerState(PlayerEventSink host) {
        this.host = host;
    }
}
