/*
 * Reads one URI through the scoped cache until the end, a byte budget, cancellation or an error,
 * then posts a status with byte counts for a Flutter result. run() records its thread on the
 * token, arms a timeout, and configures an HTTP upstream factory with the given map and shared
 * stats. It then reads in 8192-byte chunks. Cleanup always closes the source, cancels the timeout,
 * clears the worker and removes the key from PreloadRegistry.tasks.
 */
package app.precache;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpContentTypePredicate;
import androidx.media3.datasource.cache.CacheDataSource;

import kotlin.Pair;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreloadTask implements Runnable {
    public final CancelToken cancelToken;
    public final Map headers;
    public final Context context;
    public final String scope;
    public final AtomicBoolean cancelled;
    public final Uri uri;
    public final long budgetBytes;
    public final String key;
    public final MethodChannel.Result result;

    public PreloadTask(CancelToken cancelToken, Map map, Context context, String scope, AtomicBoolean cancelled, Uri uri, long budgetBytes, String key, MethodChannel.Result result) {
        this.cancelToken = cancelToken;
        this.headers = map;
        this.context = context;
        this.scope = scope;
        this.cancelled = cancelled;
        this.uri = uri;
        this.budgetBytes = budgetBytes;
        this.key = key;
        this.result = result;
    }

    @Override
    public final void run() {
        CancelToken token = this.cancelToken;
        Map map = this.headers;
        Context context = this.context;
        String scope = this.scope;
        AtomicBoolean cancelled = this.cancelled;
        Uri uri = this.uri;
        long budget = this.budgetBytes;
        String key = this.key;
        MethodChannel.Result result = this.result;
        // Set before any work so holders of the token can reach the running thread.
        token.worker = Thread.currentThread();
        // Fires after 20 s unless removed when the task finishes
        PreloadTimeout timeout = new PreloadTimeout(5, token);
        PreloadRegistry.mainHandler.postDelayed(timeout, 20000L);
        TransferStats stats = new TransferStats();
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        httpFactory.connectTimeoutMs = 8000;
        httpFactory.readTimeoutMs = 8000;
        httpFactory.setDefaultRequestProperties(map);
        httpFactory.contentTypePredicate = new HttpContentTypePredicate(12);
        httpFactory.transferListener = stats;
        CacheDataSource dataSource = null;
        // A null cacheFactory means the cache could not be created; the null source then throws
        // below and ends as failed, or as cancelled if the flag is set.
        CacheDataSource.Factory cacheFactory = HlsCacheProvider.INSTANCE.createDataSourceFactory(context, scope, httpFactory, stats);
        if (cacheFactory != null) {
            dataSource = cacheFactory.createDataSource();
        }
        String status;

        try {
            if (dataSource == null) {
                throw new IllegalStateException("Cache unavailable");
            }
            // Stays the status when cancellation was requested before any request is opened.
            status = "cancelled";
            if (!cancelled.get()) {
                AppHelpers.requireSet(uri, "The uri must be set.");
                // The loop treats -1 as an unknown length, which then ends only on end of stream,
                // budget or cancellation.
                long length = dataSource.open(new DataSpec(uri, 0L, 1, null, Collections.emptyMap(), 0L, -1L, null, 0, null));
                byte[] buffer = new byte[8192];
                long totalRead = 0;
                String outcome;
                while (true) {
                    if (cancelled.get()) {
                        outcome = "failed";
                        break;
                    }
                    outcome = "complete";
                    if (length != -1 && totalRead == length) {
                        break;
                    }
                    // The budget is checked against the stats' upstreamBytes, not totalRead. For
                    // example, a budget of 20000 with 15000 upstream bytes leaves 5000, so the
                    // read asks for min(8192, 5000) = 5000; once upstreamBytes reaches 20000 the
                    // outcome is budgetReached.
                    Long upstreamBytes = (Long) stats.snapshot().get("upstreamBytes");
                    long remaining = budget - (upstreamBytes != null ? upstreamBytes.longValue() : 0L);
                    if (remaining <= 0) {
                        outcome = "budgetReached";
                        break;
                    }
                    // The cast cannot overflow because the minimum is at most 8192.
                    int read = dataSource.read(buffer, 0, (int) Math.min(8192, remaining));
                    if (read == -1) {
                        break;
                    }
                    totalRead += read;
                }
                // A cancellation seen after the loop keeps the status "cancelled"
                if (!cancelled.get()) {
                    status = outcome;
                }
            }
        } catch (Exception e) {
            // Any exception maps to cancelled when the flag is set, otherwise to failed.
            status = cancelled.get() ? "cancelled" : "failed";
        } finally {
            if (dataSource != null) {
                try {
                    dataSource.close();
                } catch (Exception ignored) {
                }
            }
            // Stops the timeout from firing after this task has ended.
            PreloadRegistry.mainHandler.removeCallbacks(timeout);
            token.worker = null;
            PreloadRegistry.tasks.remove(key);
            // Clears any interrupt flag left on this thread so it does not carry into the thread's
            // next work.
            Thread.interrupted();
        }

        // Counts absent from the stats snapshot are reported as 0.
        Pair[] pairs = new Pair[3];
        pairs[0] = new Pair("status", status);
        Long downloaded = (Long) stats.snapshot().get("upstreamBytes");
        if (downloaded == null) downloaded = 0L;
        pairs[1] = new Pair("downloadedBytes", downloaded);
        Long cached = (Long) stats.snapshot().get("cacheBytes");
        if (cached == null) cached = 0L;
        pairs[2] = new Pair("cachedBytes", cached);
        Map resultMap = kotlin.collections.MapsKt.mapOf(pairs);

        // The result map is handed on through the main handler rather than sent from this worker
        // thread.
        PreloadRegistry.mainHandler.post(new app.events.ErrorPost(result, resultMap, 5));
    }
}
