/*
 * Shared preload state: a single-thread executor, a concurrent map of tasks by key that
 * PreloadTask removes from when it ends, and a main-looper handler.
 */
package app.precache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PreloadRegistry {

    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final ConcurrentHashMap tasks = new ConcurrentHashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
