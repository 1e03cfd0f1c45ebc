package app.queue;

import app.entries.MediaPeriodId;

/**
 * Listens to the DRM and load events of one media source.
 */
public interface MediaSourceEventListener {

    void reportError(int windowIndex, MediaPeriodId period, Exception error);

    void reportEvent(int windowIndex, MediaPeriodId period, MediaLoadData event);
}
