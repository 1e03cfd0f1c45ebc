package app.items;

import java.util.AbstractList;
import java.util.Collection;

/**
 * An immutable list of items, copied from its source when built.
 */
public final class ItemList extends AbstractList<Object> {
    private final Object[] items;

    public ItemList(Collection<?> items) {
        this.items = items.toArray();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
