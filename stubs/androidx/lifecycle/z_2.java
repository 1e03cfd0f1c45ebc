// Stands in for AndroidX's LiveData (androidx.lifecycle.LiveData, shortened to z_2): the "not set" marker h.
package androidx.lifecycle;

public class z_2 {
    public static final Object h = new Object();
}
