package app.events;

import androidx.media3.common.Format;

import app.playback.CallbackEntry;
import app.queue.AudioEvent;

/**
 * Receives the player events that PlayerHost hands out.
 */
public interface AnalyticsListener {

    void onAudioInputFormatChanged(EventTimestamp timestamp, Format format, CallbackEntry evaluation);

    void onVideoInputFormatChanged(EventTimestamp timestamp, Format format, CallbackEntry evaluation);

    void onDrmSessionManagerError(EventTimestamp timestamp, Exception error);

    void onDownstreamFormatChanged(EventTimestamp timestamp, AudioEvent event);
}
