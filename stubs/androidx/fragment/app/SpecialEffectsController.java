// Stand-in for AndroidX Fragment's SpecialEffectsController: only its Operation and Effect.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public abstract class SpecialEffectsController {

    /** A special effect run for an operation. */
    public static class Effect {
    }

    /** A fragment's pending change and the effects still running for it. */
    public static class Operation {
        public final Fragment fragment;
        public final List<Effect> effects = new ArrayList<>();
        public boolean completed;

        public Operation(Fragment fragment) {
            this.fragment = fragment;
        }

        /** Marks the effect complete; the operation completes when no effect is left. */
        public void completeEffect(Effect effect) {
            if (effects.remove(effect) && effects.isEmpty()) {
                completed = true;
            }
        }
    }
}
