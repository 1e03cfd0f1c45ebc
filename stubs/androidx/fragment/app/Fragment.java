// Stand-in for AndroidX Fragment (androidx.fragment.app.Fragment): only the shared-element enter callback.
package androidx.fragment.app;

import android.app.SharedElementCallback;

public class Fragment {
    public SharedElementCallback enterTransitionCallback;

    public SharedElementCallback getEnterTransitionCallback() {
        return enterTransitionCallback;
    }
}
