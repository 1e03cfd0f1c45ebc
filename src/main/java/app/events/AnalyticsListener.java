/*
 * AnalyticsCollector and InputFormatChangedEvent call these, always passing the EventTimestamp
 * first; the audio and video input-format methods share one signature and
 * InputFormatChangedEvent's mode picks between them.
 */
package app.events;

import androidx.media3.common.Format;

import app.playback.DecoderReuseEvaluation;
import app.queue.MediaLoadData;

/**
 * Receives the player events that AnalyticsCollector hands out.
 */
public interface AnalyticsListener {

    void onAudioInputFormatChanged(EventTimestamp timestamp, Format format, DecoderReuseEvaluation evaluation);

    void onVideoInputFormatChanged(EventTimestamp timestamp, Format format, DecoderReuseEvaluation evaluation);

    void onDrmSessionManagerError(EventTimestamp timestamp, Exception error);

    void onDownstreamFormatChanged(EventTimestamp timestamp, MediaLoadData event);
}
