package app.player;

/**
 * Receives a player's state changes; the events sent through the player's listener set call these.
 */
public interface PlayerListener {

    void onTimelineChanged(Object timeline, int reason);

    void onAvailableCommandsChanged(Object availableCommands);

    void onPlaylistMetadataChanged(Object playlistMetadata);

    void onAudioSessionIdChanged(int audioSessionId);
}
