package app.common;

/**
 * Listens to a player's renderers on the player's behalf.
 */
public interface PlaybackListener {
}
