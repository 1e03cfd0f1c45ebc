package app.common;

import app.concurrent.CompletableTask;
import app.emoji.EmojiResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A settable future that a loader completes with its result or its failure, with static helpers
 * for reading and making finished futures.
 */
public class ResultFuture extends CompletableTask {

    /** Completes this future with the loaded emoji data. */
    public void setResult(EmojiResult result) {
        set(result);
    }

    /**
     * Reads the outcome of a future that must already be done, without being interrupted: a
     * failure comes out as ExecutionException, a cancellation as CancellationException.
     */
    public static Object getDone(Future<?> future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Returns a future already completed with the given result. */
    public static ResultFuture immediateFuture(Object result) {
        ResultFuture future = new ResultFuture();
        future.set(result);
        return future;
    }
}
