/*
 * Shared singleton that posts each runnable to the main looper, creating a new Handler for every
 * post.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
