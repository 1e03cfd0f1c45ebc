package app.work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs work: keeps the running worker of each work id and tells listeners when work finishes.
 */
public final class WorkerService {
    public static final String TAG = "WM-Processor";

    public final Object lock = new Object();
    public final Map<String, WorkerRequest> running = new HashMap<>();
    public final ArrayList<WorkerListener> listeners = new ArrayList<>();

    public WorkerRequest findRequest(String workSpecId) {
        return running.get(workSpecId);
    }

    public WorkerRequest removeRequest(String workSpecId) {
        return running.remove(workSpecId);
    }
}
