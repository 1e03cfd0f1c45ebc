package styleable;

/** Attribute sets read through obtainStyledAttributes. */
public final class Styleables {
    /**
     * An EditText's attributes, by index: 14 is the flag that turns emoji support on
     * (android:enabled); slots 0 to 13 match no attribute.
     */
    public static final int[] EDIT_TEXT = new int[15];

    static {
        EDIT_TEXT[14] = android.R.attr.enabled;
    }

    private Styleables() {
    }
}
