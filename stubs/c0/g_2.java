// Stand-in for Media3's Clock (androidx.media3.common.util): the time source of timed components.
package c0;

public interface g_2 {
    g_2 DEFAULT = android.os.SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
