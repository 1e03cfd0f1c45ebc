// Stand-in for Media3's Clock (androidx.media3.common.util): the time source of timed components.
package androidx.media3.common.util;

public interface Clock {
    Clock DEFAULT = android.os.SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
