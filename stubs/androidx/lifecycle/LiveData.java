// Stands in for AndroidX's LiveData (androidx.lifecycle.LiveData): a value posted from any thread and delivered on the main thread by mPostValueRunnable.
package androidx.lifecycle;

public abstract class LiveData {
    /** Marks mPendingData and mData as holding no value. */
    public static final Object NOT_SET = new Object();

    /** Lock guarding mPendingData. */
    public final Object mDataLock = new Object();
    /** The value posted and not yet delivered, or NOT_SET. */
    public volatile Object mPendingData = NOT_SET;
    /** The value delivered last. */
    public volatile Object mData = NOT_SET;
    /** Delivers the pending value; posted to the main thread. */
    public final Runnable mPostValueRunnable = () -> {
        Object newValue;
        synchronized (mDataLock) {
            newValue = mPendingData;
            mPendingData = NOT_SET;
        }
        mData = newValue;
    };
}
