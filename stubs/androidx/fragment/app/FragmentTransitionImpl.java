// Stand-in for AndroidX Fragment's FragmentTransitionImpl: measures a view's bounds on screen.
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public abstract class FragmentTransitionImpl {

    /** Writes the view's bounds on screen into rect; a view not attached to a window leaves rect as it is. */
    public void getBoundsOnScreen(View view, Rect rect) {
        if (!view.isAttachedToWindow()) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
