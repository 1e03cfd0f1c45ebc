package app.input;

import app.session.KeyCallbackInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A player command a controller asked for, run with the session's play state.
 */
public interface KeyEventSink {

    void deliver(AtomicBoolean playing, KeyCallbackInfo controller);
}
