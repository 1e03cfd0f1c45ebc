package app.items;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects items and builds an immutable ItemList of them.
 */
public final class NavigationItem {
    private final List<Object> items;

    public NavigationItem(Collection<?> items) {
        this.items = new ArrayList<>(items);
    }

    public ItemList getItems() {
        return new ItemList(items);
    }
}
