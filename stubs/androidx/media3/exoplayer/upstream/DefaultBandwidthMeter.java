// Stand-in for Media3's DefaultBandwidthMeter (androidx.media3.exoplayer.upstream): estimates network bitrate from transfers.
package androidx.media3.exoplayer.upstream;

import android.content.Context;

import androidx.media3.common.util.Clock;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.util.Map;

/**
 * Unlike Media3, which takes a weighted median of per-transfer samples, the estimate here is
 * overwritten each elapsed window; context and network-type resets go unused.
 */
public final class DefaultBandwidthMeter implements TransferListener {
    private final Clock clock;
    /** The builder's window weight, taken as the milliseconds a measurement spans before it replaces the estimate. */
    private final int windowMs;
    private long windowStart = -1;
    private long windowBytes;
    /** Bits per second. */
    public volatile long bitrateEstimate;

    public DefaultBandwidthMeter(Context context, Map<Integer, Long> initialBitrateEstimates, int windowMs, Clock clock, boolean resetOnNetworkTypeChange) {
        Long initial = initialBitrateEstimates.get(0);
        this.bitrateEstimate = initial != null ? initial : 1_000_000L;
        this.windowMs = windowMs;
        this.clock = clock;
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (!isNetwork) {
            return;
        }
        long now = clock.elapsedRealtime();
        if (windowStart < 0) {
            windowStart = now;
        }
        windowBytes += bytesTransferred;
        if (now - windowStart >= windowMs) {
            bitrateEstimate = windowBytes * 8000 / (now - windowStart);
            windowStart = now;
            windowBytes = 0;
        }
    }
}
