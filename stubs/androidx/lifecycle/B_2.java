// Stands in for AndroidX's MutableLiveData (shortened to B_2): a value posted from any thread and delivered on the main thread by g.
package androidx.lifecycle;

public class B_2 extends z_2 {
    /** Lock guarding d. */
    public final Object a = new Object();
    /** The value posted and not yet delivered, or h. */
    public volatile Object d = h;
    /** The value delivered last. */
    public volatile Object e = h;
    /** Delivers the pending value; posted to the main thread. */
    public final Runnable g = () -> {
        Object value;
        synchronized (a) {
            value = d;
            d = h;
        }
        e = value;
    };
}
