// Stand-in for Flutter's io.flutter.util.ViewUtils: the view visitor and the instance-of-any-type test (isInstanceOfAny).
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    /** True when the view is an instance of one of the types. */
    public static boolean isInstanceOfAny(Class[] types, View view) {
        for (Class type : types) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
