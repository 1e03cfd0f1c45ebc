// Stand-in for AndroidX Fragment's DefaultSpecialEffectsController.TransitionEffect: whether the transition pops, and its shared views by name.
package androidx.fragment.app;

public class n_2 {
    public final boolean o;
    public final s.f_2 n;

    public n_2(boolean isPop, s.f_2 sharedElements) {
        this.o = isPop;
        this.n = sharedElements;
    }
}
