package app.queue;

import app.entries.FragmentEntry;

/**
 * Listens to the DRM and load events of one media source.
 */
public interface AudioQueueSink {

    void reportError(int windowIndex, FragmentEntry period, Exception error);

    void reportEvent(int windowIndex, FragmentEntry period, AudioEvent event);
}
