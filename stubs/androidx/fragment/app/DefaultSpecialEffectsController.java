// Stand-in for AndroidX Fragment's DefaultSpecialEffectsController: only its AnimationInfo, AnimationEffect and TransitionEffect.
package androidx.fragment.app;

import android.view.View;

import androidx.collection.ArrayMap;

public class DefaultSpecialEffectsController extends SpecialEffectsController {

    /** The operation an animation belongs to. */
    public static class AnimationInfo {
        public final Operation operation;

        public AnimationInfo(Operation operation) {
            this.operation = operation;
        }
    }

    /** An animation effect of one operation. */
    public static class AnimationEffect extends Effect {
        public final AnimationInfo animationInfo;

        public AnimationEffect(AnimationInfo animationInfo) {
            this.animationInfo = animationInfo;
        }
    }

    /** Whether the transition pops, and the entering fragment's shared views by name. */
    public static class TransitionEffect extends Effect {
        public final boolean isPop;
        public final ArrayMap<String, View> lastInViews;

        public TransitionEffect(boolean isPop, ArrayMap<String, View> lastInViews) {
            this.isPop = isPop;
            this.lastInViews = lastInViews;
        }
    }
}
