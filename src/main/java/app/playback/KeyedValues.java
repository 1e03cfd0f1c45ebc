/*
 * Wraps a map so that equality and hashing go to the map's own, with one shared instance that
 * holds an immutable empty map.
 */
package app.playback;

import java.util.Collections;
import java.util.Map;

/**
 * Named configuration values; two sets are equal when their entries are.
 */
public final class KeyedValues {
    public static final KeyedValues EMPTY = new KeyedValues(Collections.emptyMap());

    public final Map entries;

    public KeyedValues(Map entries) {
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test, so it compares unequal.
        return o instanceof KeyedValues && entries.equals(((KeyedValues) o).entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
