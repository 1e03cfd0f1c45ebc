package app.collect;

import java.util.Set;
import java.util.TreeSet;

/**
 * An immutable set of ints; two sets are equal when they hold the same values.
 */
public final class SmallSet {
    private final Set<Integer> values;

    private SmallSet(Set<Integer> values) {
        this.values = values;
    }

    public static SmallSet of(int... values) {
        TreeSet<Integer> set = new TreeSet<>();
        for (int value : values) {
            set.add(value);
        }
        return new SmallSet(set);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SmallSet && values.equals(((SmallSet) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
