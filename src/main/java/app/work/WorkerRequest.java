package app.work;

/**
 * A running worker and the work it does.
 */
public final class WorkerRequest {
    public final WorkSpec spec;

    public WorkerRequest(WorkSpec spec) {
        this.spec = spec;
    }
}
