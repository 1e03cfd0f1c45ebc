// Stand-in for AndroidX Fragment's SpecialEffectsController.Operation: a fragment's pending change and the effects still running for it.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class t0_2 {
    public final Fragment c;
    public final List<Object> effects = new ArrayList<>();
    public boolean completed;

    public t0_2(Fragment fragment) {
        this.c = fragment;
    }

    /** Marks the effect complete; the operation completes when no effect is left. */
    public void c(d_2 effect) {
        if (effects.remove(effect) && effects.isEmpty()) {
            completed = true;
        }
    }
}
