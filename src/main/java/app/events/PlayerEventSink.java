package app.events;

import app.queue.MediaSourceEventListener;

/**
 * Receives the events of a player's media sources.
 */
public interface PlayerEventSink extends MediaSourceEventListener {
}
