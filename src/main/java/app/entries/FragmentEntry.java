package app.entries;

/**
 * Identifies one media period by the uid of its period in the timeline.
 */
public final class FragmentEntry {
    public final Object periodUid;

    public FragmentEntry(Object periodUid) {
        this.periodUid = periodUid;
    }
}
