package app.events;

import android.os.SystemClock;

import app.common.ListenerEvent;
import app.data.DataStore;
import app.entries.MediaPeriodId;
import app.queue.MediaLoadData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects a player's events and hands each one, stamped with the time and the media period it
 * belongs to, to every registered analytics listener.
 */
public final class AnalyticsCollector implements PlayerEventSink {
    public final DataStore store;
    public final MediaPeriodQueueTracker mediaPeriodQueueTracker = new MediaPeriodQueueTracker();
    /** Registered listeners; events go to those that are AnalyticsListeners. */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    /** The time of the latest event of each event flag. */
    public final Map<Integer, EventTimestamp> eventTimes = new HashMap<>();

    public AnalyticsCollector(DataStore store) {
        this.store = store;
    }

    /** A timestamp for an event of the period being read. */
    public EventTimestamp newTimestamp() {
        MediaPeriodId period = mediaPeriodQueueTracker.last;
        int windowIndex = period == null ? -1 : store.getSnapshot().indexOf(period.periodUid);
        return new EventTimestamp(SystemClock.elapsedRealtime(), windowIndex, period);
    }

    public void notifyListeners(EventTimestamp timestamp, int eventFlag, ListenerEvent event) {
        eventTimes.put(eventFlag, timestamp);
        for (Object listener : listeners) {
            if (listener instanceof AnalyticsListener) {
                event.invoke(listener);
            }
        }
    }

    @Override
    public void reportError(int windowIndex, MediaPeriodId period, Exception error) {
        EventTimestamp timestamp = new EventTimestamp(SystemClock.elapsedRealtime(), windowIndex, period);
        notifyListeners(timestamp, 1024, new ListenerEvent() {
            @Override
            public void invoke(Object listener) {
                ((AnalyticsListener) listener).onDrmSessionManagerError(timestamp, error);
            }
        });
    }

    @Override
    public void reportEvent(int windowIndex, MediaPeriodId period, MediaLoadData event) {
        EventTimestamp timestamp = new EventTimestamp(SystemClock.elapsedRealtime(), windowIndex, period);
        notifyListeners(timestamp, 1004, new ListenerEvent() {
            @Override
            public void invoke(Object listener) {
                ((AnalyticsListener) listener).onDownstreamFormatChanged(timestamp, event);
            }
        });
    }
}
