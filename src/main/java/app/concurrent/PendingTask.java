package app.concurrent;

import java.util.concurrent.Future;

/**
 * A result that is computed elsewhere and read once it is done.
 */
public interface PendingTask extends Future<Object> {
}
