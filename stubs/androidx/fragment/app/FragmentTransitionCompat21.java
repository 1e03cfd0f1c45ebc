// Stand-in for AndroidX Fragment's FragmentTransitionCompat21: the transition implementation on the platform's own transitions.
package androidx.fragment.app;

public class FragmentTransitionCompat21 extends FragmentTransitionImpl {
}
