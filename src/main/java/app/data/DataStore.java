package app.data;

import java.util.List;

/**
 * A player as seen by its analytics: the current timeline, as the uids of its periods in order.
 */
public interface DataStore {

    List<?> getSnapshot();
}
