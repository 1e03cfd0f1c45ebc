// Stand-in for AndroidX Fragment's DefaultSpecialEffectsController.TransitionEffect: whether the transition pops, and its shared views by name.
package androidx.fragment.app;

import android.view.View;

import androidx.collection.ArrayMap;

public class n_2 {
    public final boolean o;
    public final ArrayMap<String, View> n;

    public n_2(boolean isPop, ArrayMap<String, View> sharedElements) {
        this.o = isPop;
        this.n = sharedElements;
    }
}
