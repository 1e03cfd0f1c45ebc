/*
 * Runnable posted for a captured object, chosen by kind. Kind 5 is the preload timeout: it marks the
 * captured CancelToken as cancelled and interrupts the worker thread recorded on it, if any.
 */
package app.precache;

public final class PreloadTimeout implements Runnable {
    public final int kind;
    public final Object captured;

    public PreloadTimeout(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final void run() {
        if (this.kind != 5) {
            throw new IllegalStateException("Unknown kind " + this.kind);
        }
        CancelToken token = (CancelToken) this.captured;
        token.cancelled.set(true);
        Thread worker = token.worker;
        if (worker != null) {
            worker.interrupt();
        }
    }
}
