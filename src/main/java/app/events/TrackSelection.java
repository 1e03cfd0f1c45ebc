package app.events;

import app.data.DataStore;
import app.entries.FragmentEntry;
import app.items.ItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks a player's queue of media periods: the one playing (first), the one being read (last)
 * and the player's current one (cache), with the timeline snapshot each period belongs to.
 */
public final class TrackSelection {
    public ItemList items = new ItemList(Collections.emptyList());
    public FragmentEntry first;
    public FragmentEntry last;
    public FragmentEntry cache;
    /** Index of the player's current period in the store's snapshot. */
    public int index;
    public final Map<FragmentEntry, List<?>> timelines = new HashMap<>();

    /** Finds the queue's period that is the player's current one, or null. */
    public static FragmentEntry create(DataStore store, ItemList items, FragmentEntry first, int index) {
        List<?> snapshot = store.getSnapshot();
        if (index < 0 || index >= snapshot.size()) {
            return null;
        }
        Object uid = snapshot.get(index);
        for (Object item : items) {
            if (uid.equals(((FragmentEntry) item).periodUid)) {
                return (FragmentEntry) item;
            }
        }
        return items.isEmpty() && first != null && uid.equals(first.periodUid) ? first : null;
    }

    /** Maps every tracked period that the snapshot holds to that snapshot. */
    public void refresh(List<?> snapshot) {
        timelines.clear();
        for (Object item : items) {
            add((FragmentEntry) item, snapshot);
        }
        add(first, snapshot);
        add(last, snapshot);
        add(cache, snapshot);
    }

    private void add(FragmentEntry period, List<?> snapshot) {
        if (period != null && snapshot.contains(period.periodUid)) {
            timelines.put(period, snapshot);
        }
    }
}
