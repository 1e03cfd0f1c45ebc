package app.concurrent;

import java.util.concurrent.CancellationException;

/**
 * The outcome stored in a CompletableTask's value once it was cancelled.
 */
public final class CancelledTask {

    /** The exception get throws for a cancelled task. */
    CancellationException exception() {
        return new CancellationException("Task was cancelled.");
    }
}
