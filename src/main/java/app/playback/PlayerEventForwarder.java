/*
 * Forwards player events in two ways, chosen by how the object is called. As an Action2 it takes
 * an Integer, sends it as message 10 to renderers of types 1 and 2, then broadcasts listener event
 * 21. As a Handler2 it gives a listener the player's available commands when eventType is 3, and
 * its playlist metadata for any other type.
 */
package app.playback;

import app.common.Action2;
import app.common.Handler2;
import app.player.PlayerListener;

public final class PlayerEventForwarder implements Action2, Handler2 {
    public final PlayerImpl playerRef;
    public final int eventType;

    public PlayerEventForwarder(PlayerImpl playerImpl, int i) {
        this.eventType = i;
        this.playerRef = playerImpl;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Only the second argument is used; the first is cast but never read.
        Integer num = (Integer) obj;
        Integer num2 = (Integer) obj2;
        int value = num2.intValue();
        PlayerImpl playerImpl = this.playerRef;
        // The thread check comes before any message is sent, so a call from the wrong thread sends
        // nothing.
        playerImpl.verifyApplicationThread();
        playerImpl.sendRendererMessage(1, 10, num2);
        playerImpl.sendRendererMessage(2, 10, num2);
        PlayerEvent event = new PlayerEvent(value, 1);
        playerImpl.listeners.sendEvent(21, event);
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.eventType) {
            case 3:
                PlayerListener listener = (PlayerListener) obj;
                listener.onAvailableCommandsChanged(this.playerRef.availableCommands);
                return;
            default:
                PlayerListener listener2 = (PlayerListener) obj;
                listener2.onPlaylistMetadataChanged(this.playerRef.playlistMetadata);
                return;
        }
    }
}
