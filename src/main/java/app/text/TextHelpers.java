package app.text;

/**
 * Small static helpers for keys and strings.
 */
public final class TextHelpers {

    private TextHelpers() {
    }

    /** Throws NullPointerException when key is null. */
    public static void requireKey(Object key) {
        if (key == null) {
            throw new NullPointerException("key");
        }
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
