package app.metrics;

import android.content.Context;
import android.media.metrics.PlaybackSession;

/**
 * A platform media-metrics playback session opened for a player (in the given context); it is
 * attached as the player's log session and may be registered with the player's analytics
 * listeners.
 */
public final class MetricsSession {
    public final PlaybackSession playbackSession;

    public MetricsSession(Context context, PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
