// Stand-in for Media3's DefaultBandwidthMeter.Builder state (kind 3: the builder's defaults).
package androidx.media3.exoplayer.upstream;

import android.content.Context;

import androidx.media3.common.util.Clock;

import java.util.HashMap;
import java.util.Map;

public final class BandwidthMeterBuilderDefaults {
    public final int slidingWindowMaxWeight;
    public final boolean resetOnNetworkTypeChange;
    public final Context context;
    /** Initial bitrate estimates by network type. */
    public final Map<Integer, Long> initialBitrateEstimates;
    public final Clock clock;

    public BandwidthMeterBuilderDefaults(Context context, int kind) {
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        slidingWindowMaxWeight = 2000;
        resetOnNetworkTypeChange = true;
        this.context = context.getApplicationContext();
        Map<Integer, Long> estimates = new HashMap<>();
        // Network type 0 (unknown) starts at 1 Mbit/s.
        estimates.put(0, 1_000_000L);
        initialBitrateEstimates = estimates;
        clock = Clock.DEFAULT;
    }
}
