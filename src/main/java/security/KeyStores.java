package security;

/** Guards access to the Android key store. */
public final class KeyStores {
    public static final Object LOCK = new Object();

    private KeyStores() {
    }
}
