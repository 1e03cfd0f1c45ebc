package app.records;

/**
 * The id of a unit of work, as its listeners are told it.
 */
public final class WorkId {
    public final String workSpecId;

    public WorkId(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
