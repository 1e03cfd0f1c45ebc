/*
 * Carries one format change as a ListenerEvent, so AnalyticsCollector.notifyListeners can invoke
 * it on each AnalyticsListener it holds.
 */
package app.events;

import androidx.media3.common.Format;

import app.common.ListenerEvent;
import app.playback.DecoderReuseEvaluation;

/**
 * An input-format change handed to each listener: mode 1 for audio, 0 for video.
 */
public final class InputFormatChangedEvent implements ListenerEvent {
    public final EventTimestamp timestamp;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;
    public final int mode;

    public InputFormatChangedEvent(EventTimestamp timestamp, Format format, DecoderReuseEvaluation evaluation, int mode) {
        this.timestamp = timestamp;
        this.format = format;
        this.evaluation = evaluation;
        this.mode = mode;
    }

    @Override
    public void invoke(Object listener) {
        // The cast relies on notifyListeners having already skipped anything that is not an
        // AnalyticsListener.
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // Only mode 1 means audio; any other value, not just 0, goes to the video callback.
        if (mode == 1) {
            analyticsListener.onAudioInputFormatChanged(timestamp, format, evaluation);
        } else {
            analyticsListener.onVideoInputFormatChanged(timestamp, format, evaluation);
        }
    }
}
