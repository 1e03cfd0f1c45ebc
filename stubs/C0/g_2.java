// Stand-in for Media3's DefaultBandwidthMeter (androidx.media3.exoplayer.upstream): estimates network bitrate from transfers.
package C0;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.util.Map;

public final class g_2 implements TransferListener {
    private final c0.g_2 clock;
    /** The builder's window weight, taken as the milliseconds a measurement spans before it replaces the estimate. */
    private final int windowMs;
    private long windowStart = -1;
    private long windowBytes;
    /** Bits per second. */
    public volatile long bitrateEstimate;

    public g_2(Context context, Map<Integer, Long> initialEstimates, int windowMs, c0.g_2 clock, boolean resetOnNetworkChange) {
        Long initial = initialEstimates.get(0);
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
