// Stand-in for AndroidX Fragment's FragmentTransition: holds the platform transition implementation.
package androidx.fragment.app;

public final class f0_2 {
    public static final k0_2 a = new k0_2();

    private f0_2() {
    }
}
