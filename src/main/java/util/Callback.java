package util;

/** Consumer of one value, such as a completed future. */
public interface Callback {
    void accept(Object value);
}
