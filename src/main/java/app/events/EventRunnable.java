package app.events;

import androidx.media3.common.Format;

import app.common.Handler2;
import app.playback.CallbackEntry;

/**
 * An input-format change handed to each listener: mode 1 for audio, 0 for video.
 */
public final class EventRunnable implements Handler2 {
    public final EventTimestamp timestamp;
    public final Format format;
    public final CallbackEntry evaluation;
    public final int mode;

    public EventRunnable(EventTimestamp timestamp, Format format, CallbackEntry evaluation, int mode) {
        this.timestamp = timestamp;
        this.format = format;
        this.evaluation = evaluation;
        this.mode = mode;
    }

    @Override
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        if (mode == 1) {
            analyticsListener.onAudioInputFormatChanged(timestamp, format, evaluation);
        } else {
            analyticsListener.onVideoInputFormatChanged(timestamp, format, evaluation);
        }
    }
}
