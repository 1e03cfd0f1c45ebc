/*
 * Converts a WorkSpec into a WorkId carrying the same id string.
 */
package app.workutil;

import app.records.WorkId;
import app.work.WorkSpec;

/**
 * Derives ids from work specs.
 */
public final class WorkSpecFactory {

    private WorkSpecFactory() {
    }

    public static WorkId idOf(WorkSpec spec) {
        return new WorkId(spec.id);
    }
}
