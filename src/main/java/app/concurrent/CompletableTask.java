/*
 * Keeps one outcome in the volatile value field, which complete writes at most once under the
 * object's monitor; set, setException, cancel and setFuture all go through it, and later attempts
 * are ignored. Blocking get calls wait on the same monitor until notifyAll wakes them, then
 * outcome turns the stored marker back into a return value or the matching exception. setFuture
 * copies another future's outcome, waiting on a daemon thread when that future is not yet done.
 */
package app.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed once from outside: with a value, an exception, by cancellation, or with the
 * outcome of another future. value is null while pending and holds a CancelledTask once cancelled.
 */
public class CompletableTask implements PendingTask {
    /**
     * Stored for a null result, since a null value means still pending.
     */
    private static final Object NULL = new Object();

    public volatile Object value;

    /**
     * Wraps a thrown cause so it is told apart from a normal result that happens to be a
     * Throwable.
     */
    private static final class Failure {
        final Throwable cause;

        Failure(Throwable cause) {
            this.cause = cause;
        }
    }

    /**
     * The first completion wins: cancel after set returns false and the result stays.
     */
    private synchronized boolean complete(Object outcome) {
        if (value != null) {
            return false;
        }
        value = outcome;
        notifyAll();
        return true;
    }

    public void set(Object result) {
        complete(result == null ? NULL : result);
    }

    public void setException(Throwable throwable) {
        complete(new Failure(throwable));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new CancelledTask());
    }

    /** Completes this task with the other future's outcome once that future is done. */
    public void setFuture(PendingTask future) {
        // Unsynchronized early exit; complete still rejects a second outcome that lands meanwhile.
        if (value != null) {
            return;
        }
        if (future.isDone()) {
            completeFrom(future);
        } else {
            Thread waiter = new Thread(() -> completeFrom(future), "CompletableTask.setFuture");
            waiter.setDaemon(true);
            waiter.start();
        }
    }

    private void completeFrom(PendingTask future) {
        try {
            set(future.get());
        } catch (CancellationException e) {
            cancel(false);
        } catch (ExecutionException e) {
            setException(e.getCause());
        } catch (Throwable t) {
            setException(t);
        }
    }

    @Override
    public boolean isCancelled() {
        return value instanceof CancelledTask;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (value == null) {
            wait();
        }
        return outcome();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so each wakeup only shortens the remaining wait.
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (value == null) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return outcome();
    }

    private Object outcome() throws ExecutionException {
        Object v = value;
        if (v instanceof CancelledTask) {
            throw ((CancelledTask) v).exception();
        }
        if (v instanceof Failure) {
            throw new ExecutionException(((Failure) v).cause);
        }
        return v == NULL ? null : v;
    }
}
