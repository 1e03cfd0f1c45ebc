package app.common;

/**
 * Told when a value changes, with the old and the new value.
 */
public interface ValueChangeListener {

    void accept(Object oldValue, Object newValue);
}
