package app.playback;

import app.common.ListenerEvent;
import app.player.PlayerListener;

/**
 * A listener event carrying one int value; kind 1, the only one used, tells the listener the new
 * audio session id.
 */
public final class PlayerEvent implements ListenerEvent {
    public final int value;

    public PlayerEvent(int value, int kind) {
        this.value = value;
    }

    @Override
    public void invoke(Object listener) {
        ((PlayerListener) listener).onAudioSessionIdChanged(value);
    }
}
