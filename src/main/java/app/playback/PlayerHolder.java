package app.playback;

import app.common.PlaybackListener;

/**
 * Listens to a player's renderers and updates the player's state.
 */
public final class PlayerHolder implements PlaybackListener {
    public final PlayerState state;

    public PlayerHolder(PlayerState state) {
        this.state = state;
    }
}
