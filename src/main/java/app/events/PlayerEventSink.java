package app.events;

import app.queue.AudioQueueSink;

/**
 * Receives the events of a player's media sources.
 */
public interface PlayerEventSink extends AudioQueueSink {
}
