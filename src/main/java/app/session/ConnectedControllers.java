package app.session;

import app.futures.CommandSequencer;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controllers connected to a session stub, each with its sequence numbers and the queue of
 * commands that wait until the controller's current command is complete.
 */
public final class ConnectedControllers {
    private final Map<ControllerInfo, CommandSequencer> sequences = new ConcurrentHashMap<>();
    private final Map<ControllerInfo, Queue<Runnable>> queues = new ConcurrentHashMap<>();

    public void add(ControllerInfo controller) {
        sequences.put(controller, new CommandSequencer());
        queues.put(controller, new ArrayDeque<>());
    }

    /** The controller's sequence numbers, or null when it is not connected. */
    public CommandSequencer lookup(ControllerInfo controller) {
        return sequences.get(controller);
    }

    public void remove(ControllerInfo controller) {
        sequences.remove(controller);
        queues.remove(controller);
    }

    /** Queues a command to run when the controller's current command is complete. */
    public void enqueue(ControllerInfo controller, Runnable command) {
        Queue<Runnable> queue = queues.get(controller);
        if (queue != null) {
            queue.add(command);
        }
    }

    /** Runs the controller's queued commands in order. */
    public void complete(ControllerInfo controller) {
        Queue<Runnable> queue = queues.get(controller);
        Runnable command;
        while (queue != null && (command = queue.poll()) != null) {
            command.run();
        }
    }
}
