package app.events;

import app.data.DataStore;
import app.entries.MediaPeriodId;
import app.items.ItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks a player's queue of media periods: the one playing (first), the one being read (last)
 * and the player's current one (currentPlayerMediaPeriod), with the timeline snapshot each
 * period belongs to.
 */
public final class MediaPeriodQueueTracker {
    public ItemList items = new ItemList(Collections.emptyList());
    public MediaPeriodId first;
    public MediaPeriodId last;
    public MediaPeriodId currentPlayerMediaPeriod;
    /** Index of the player's current period in the store's snapshot. */
    public int index;
    public final Map<MediaPeriodId, List<?>> timelines = new HashMap<>();

    /** Finds the queue's period that is the player's current one, or null. */
    public static MediaPeriodId findCurrentPlayerMediaPeriod(DataStore store, ItemList items, MediaPeriodId first, int index) {
        List<?> snapshot = store.getSnapshot();
        if (index < 0 || index >= snapshot.size()) {
            return null;
        }
        Object uid = snapshot.get(index);
        for (Object item : items) {
            if (uid.equals(((MediaPeriodId) item).periodUid)) {
                return (MediaPeriodId) item;
            }
        }
        return items.isEmpty() && first != null && uid.equals(first.periodUid) ? first : null;
    }

    /** Maps every tracked period that the snapshot holds to that snapshot. */
    public void refresh(List<?> snapshot) {
        timelines.clear();
        for (Object item : items) {
            add((MediaPeriodId) item, snapshot);
        }
        add(first, snapshot);
        add(last, snapshot);
        add(currentPlayerMediaPeriod, snapshot);
    }

    private void add(MediaPeriodId period, List<?> snapshot) {
        if (period != null && snapshot.contains(period.periodUid)) {
            timelines.put(period, snapshot);
        }
    }
}
