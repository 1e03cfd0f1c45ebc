// Stand-in for AndroidX Fragment's FragmentTransition: holds the platform transition implementation.
package androidx.fragment.app;

public final class FragmentTransition {
    public static final FragmentTransitionImpl PLATFORM_IMPL = new FragmentTransitionCompat21();

    private FragmentTransition() {
    }
}
