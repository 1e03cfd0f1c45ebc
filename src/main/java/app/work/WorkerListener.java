package app.work;

import app.records.WorkId;

/**
 * Told when a piece of work finished and whether it must be rescheduled.
 */
public interface WorkerListener {

    void onExecuted(WorkId id, boolean reschedule);
}
