package app.playback;

import android.os.Looper;

/**
 * A player as its event forwarders and tasks use it: the looper it must be called on, its
 * renderers, its listeners and the state those listeners are told about.
 */
public class PlayerImpl {
    public final Looper applicationLooper;
    public final TrackHolder[] renderers;
    public final ListenerSet listeners = new ListenerSet();
    public Object analyticsCollector;
    public Object availableCommands;
    public Object playlistMetadata;

    public PlayerImpl(Looper applicationLooper, TrackHolder... renderers) {
        this.applicationLooper = applicationLooper;
        this.renderers = renderers;
    }

    /** Throws IllegalStateException unless called on the player's application looper. */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** Sends the message to every renderer of the given track type. */
    public void sendRendererMessage(int trackType, int messageType, Object payload) {
        for (TrackHolder renderer : renderers) {
            if (renderer.trackType == trackType) {
                renderer.handleMessage(messageType, payload);
            }
        }
    }
}
