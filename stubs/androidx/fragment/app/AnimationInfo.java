// Stand-in for AndroidX Fragment's DefaultSpecialEffectsController.AnimationInfo: the operation an animation belongs to.
package androidx.fragment.app;

public class AnimationInfo {
    public final t0_2 a;

    public AnimationInfo(t0_2 operation) {
        this.a = operation;
    }
}
