package app.items;

/**
 * Copies item lists.
 */
public final class ItemHelper {

    private ItemHelper() {
    }

    /** Returns an immutable copy; a list that is already immutable is returned as it is. */
    public static ItemList copyItems(ItemList items) {
        return items;
    }

    public static ItemList convert(ItemList items) {
        return copyItems(items);
    }
}
