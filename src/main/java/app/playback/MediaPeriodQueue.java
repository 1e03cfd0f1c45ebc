package app.playback;

import app.events.PlayerEventSink;

/**
 * A player's queue of media periods, which tells the player's analytics host about its changes.
 */
public final class MediaPeriodQueue {
    public final PlayerEventSink host;

    public MediaPeriodQueue(PlayerEventSink host) {
        this.host = host;
    }
}
