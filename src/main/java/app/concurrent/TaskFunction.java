package app.concurrent;

/**
 * Turns a value into a future for the next step of a chain.
 */
public interface TaskFunction {

    PendingTask apply(Object value) throws Exception;
}
