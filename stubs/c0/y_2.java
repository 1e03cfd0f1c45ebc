// Stand-in for Media3's R8-merged DefaultBandwidthMeter.Builder state (kind 3: the builder's defaults).
package c0;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class y_2 {
    /** Sliding-window weight, reset-on-network-change flag, context, initial estimates by network type, clock. */
    public final int a;
    public final boolean b;
    public final Object c;
    public final Object d;
    public final Object e;

    public y_2(Context context, int kind) {
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        a = 2000;
        b = true;
        c = context.getApplicationContext();
        Map<Integer, Long> estimates = new HashMap<>();
        // Network type 0 (unknown) starts at 1 Mbit/s.
        estimates.put(0, 1_000_000L);
        d = estimates;
        e = g_2.DEFAULT;
    }
}
