package app.events;

import androidx.media3.common.b_2;

import app.playback.CallbackEntry;
import app.queue.AudioEvent;

/**
 * Receives the player events that PlayerHost hands out.
 */
public interface AnalyticsListener {

    void onAudioInputFormatChanged(EventTimestamp timestamp, b_2 format, CallbackEntry evaluation);

    void onVideoInputFormatChanged(EventTimestamp timestamp, b_2 format, CallbackEntry evaluation);

    void onDrmSessionManagerError(EventTimestamp timestamp, Exception error);

    void onDownstreamFormatChanged(EventTimestamp timestamp, AudioEvent event);
}
