package app.input;

import app.text.KeyText;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Runs commands that other apps send to a session, for the senders connected to it and only with
 * the commands each was allowed.
 */
public final class KeyRouter {
    public final MediaSession handler;
    /** The connected senders and the commands each may send. */
    public final Map<KeyText, Set<Integer>> allowed = new HashMap<>();
    /** The sender whose last command finished an interaction with the player. */
    public KeyText lastInteraction;

    public KeyRouter(MediaSession handler) {
        this.handler = handler;
    }

    /** Runs the task when the session is open and the sender may send the command. */
    public void send(int command, Runnable task, KeyText sender, boolean finishesInteraction) {
        Set<Integer> commands = allowed.get(sender);
        if (handler.isClosed() || commands == null || !commands.contains(command)) {
            return;
        }
        task.run();
        if (finishesInteraction) {
            lastInteraction = sender;
        }
    }
}
