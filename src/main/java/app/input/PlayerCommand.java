package app.input;

import app.session.ControllerInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A player command a controller asked for, run with the session's play state.
 */
public interface PlayerCommand {

    void deliver(AtomicBoolean playing, ControllerInfo controller);
}
