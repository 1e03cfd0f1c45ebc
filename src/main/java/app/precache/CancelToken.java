/*
 * Cancellation flag plus the worker thread, which PreloadTask sets and clears.
 */
package app.precache;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelToken {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public volatile Thread worker;
}
