/*
 * Forwards player events in two ways, chosen by how the object is called. As a ValueChangeListener it takes
 * an Integer, sends it as message 10 to renderers of types 1 and 2, then broadcasts listener event
 * 21. As a ListenerEvent it gives a listener the player's available commands when eventType is 3, and
 * its playlist metadata for any other type.
 */
package app.playback;

import app.common.ValueChangeListener;
import app.common.ListenerEvent;
import app.player.PlayerListener;

public final class PlayerEventForwarder implements ValueChangeListener, ListenerEvent {
    public final PlayerImpl playerRef;
    public final int eventType;

    public PlayerEventForwarder(PlayerImpl player, int eventType) {
        this.eventType = eventType;
        this.playerRef = player;
    }

    @Override
    public final void accept(Object oldValue, Object newValue) {
        // Only the second argument is used; the first is cast but never read.
        Integer oldId = (Integer) oldValue;
        Integer newId = (Integer) newValue;
        int value = newId.intValue();
        PlayerImpl playerImpl = this.playerRef;
        // The thread check comes before any message is sent, so a call from the wrong thread sends
        // nothing.
        playerImpl.verifyApplicationThread();
        playerImpl.sendRendererMessage(1, 10, newId);
        playerImpl.sendRendererMessage(2, 10, newId);
        PlayerEvent event = new PlayerEvent(value, 1);
        playerImpl.listeners.sendEvent(21, event);
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.eventType) {
            case 3:
                ((PlayerListener) listener).onAvailableCommandsChanged(this.playerRef.availableCommands);
                return;
            default:
                ((PlayerListener) listener).onPlaylistMetadataChanged(this.playerRef.playlistMetadata);
                return;
        }
    }
}
