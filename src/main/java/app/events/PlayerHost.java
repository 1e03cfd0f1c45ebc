package app.events;

import android.os.SystemClock;

import app.common.Handler2;
import app.data.DataStore;
import app.entries.FragmentEntry;
import app.queue.AudioEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects a player's events and hands each one, stamped with the time and the media period it
 * belongs to, to every registered analytics listener.
 */
public final class PlayerHost implements PlayerEventSink {
    public final DataStore store;
    public final TrackSelection selection = new TrackSelection();
    /** Registered listeners; events go to those that are AnalyticsListeners. */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    /** The time of the latest event of each event flag. */
    public final Map<Integer, EventTimestamp> eventTimes = new HashMap<>();

    public PlayerHost(DataStore store) {
        this.store = store;
    }

    /** A timestamp for an event of the period being read. */
    public EventTimestamp newTimestamp() {
        FragmentEntry period = selection.last;
        int windowIndex = period == null ? -1 : store.getSnapshot().indexOf(period.periodUid);
        return new EventTimestamp(SystemClock.elapsedRealtime(), windowIndex, period);
    }

    public void notifyListeners(EventTimestamp timestamp, int eventFlag, Handler2 event) {
        eventTimes.put(eventFlag, timestamp);
        for (Object listener : listeners) {
            if (listener instanceof AnalyticsListener) {
                event.invoke(listener);
            }
        }
    }

    @Override
    public void reportError(int windowIndex, FragmentEntry period, Exception error) {
        EventTimestamp timestamp = new EventTimestamp(SystemClock.elapsedRealtime(), windowIndex, period);
        notifyListeners(timestamp, 1024, new Handler2() {
            @Override
            public void invoke(Object listener) {
                ((AnalyticsListener) listener).onDrmSessionManagerError(timestamp, error);
            }
        });
    }

    @Override
    public void reportEvent(int windowIndex, FragmentEntry period, AudioEvent event) {
        EventTimestamp timestamp = new EventTimestamp(SystemClock.elapsedRealtime(), windowIndex, period);
        notifyListeners(timestamp, 1004, new Handler2() {
            @Override
            public void invoke(Object listener) {
                ((AnalyticsListener) listener).onDownstreamFormatChanged(timestamp, event);
            }
        });
    }
}
