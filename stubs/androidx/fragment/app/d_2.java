// Stand-in for AndroidX Fragment's DefaultSpecialEffectsController.AnimationEffect: an animation effect of one operation.
package androidx.fragment.app;

public class d_2 {
    public final AnimationInfo c;

    public d_2(AnimationInfo animationInfo) {
        this.c = animationInfo;
    }
}
