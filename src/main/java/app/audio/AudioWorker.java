package app.audio;

import java.util.concurrent.ExecutorService;

/**
 * The one executor that releases audio tracks, shared by reference count: whoever hands it a
 * release takes a reference under LOCK, and the release that drops the last one shuts it down.
 */
public final class AudioWorker {
    public static final Object LOCK = new Object();
    public static int refCount;
    public static ExecutorService sharedExecutor;

    private AudioWorker() {
    }
}
