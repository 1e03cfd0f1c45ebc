/*
 * Exercises the precache key store, the preload task and the cache-backed data-source factories
 * against a loopback HTTP server. The server counts requests per path in hits, so a test can show
 * that a repeat read came from cache rather than the network. Static caches on HlsCacheProvider
 * and AppHelpers are cleared before each test. Replies arrive through MethodChannel.Result into
 * Reply once the main looper has been idled.
 */
package app.precache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;

import app.playback.PlatformTask;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrecacheTest {
    /**
     * 20000 bytes, filled before each test, served in full for every path that does not start with
     * /slow.
     */
    static final byte[] BODY = new byte[20000];
    /**
     * Concurrent because the server handles requests on a pool of threads.
     */
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    final Context ctx = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;

    /**
     * Stores the success value or the error code and sets done. notImplemented leaves done false.
     */
    static class Reply implements MethodChannel.Result {
        Object value;
        String error;
        boolean done;
        public void success(Object v) { value = v; done = true; }
        public void error(String code, String msg, Object details) { error = code; done = true; }
        public void notImplemented() { }
    }

    @Before
    public void start() throws IOException {
        // The byte cast wraps, so for example i = 40 gives 280, stored as 24.
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) (i * 7);
        HlsCacheProvider.cache = null;
        AppHelpers.cache = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a slow response from blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            hits.computeIfAbsent(p, k -> new AtomicInteger()).incrementAndGet();
            // Paths ending in .html are typed as text/html and all others as video/mp2t.
            // Preloading the HTML page is expected to fail.
            ex.getResponseHeaders().set("Content-Type", p.endsWith(".html") ? "text/html" : "video/mp2t");
            try (OutputStream out = ex.getResponseBody()) {
                if (p.startsWith("/slow")) {
                    // A declared length of 0 makes the server send a chunked body of unknown size.
                    // It then streams 500 chunks of 100 bytes, 20 ms apart, for about 10 seconds.
                    ex.sendResponseHeaders(200, 0);
                    for (int i = 0; i < 500; i++) { out.write(BODY, 0, 100); out.flush(); Thread.sleep(20); }
                } else {
                    ex.sendResponseHeaders(200, BODY.length);
                    out.write(BODY);
                }
            } catch (Exception ignored) { }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the key method: with store true it saves the given bytes, and with store false it looks
     * them up. The looper is idled so the reply has arrived before returning.
     */
    Reply key(boolean store, Map<String, Object> args) {
        Reply r = new Reply();
        new PlatformTask(ctx, new MethodCall("key", args), r, store).run();
        idle();
        assertTrue(r.done);
        return r;
    }

    Map<?, ?> preload(String path, long budget) {
        CancelToken t = new CancelToken();
        Reply r = new Reply();
        // The task is given the token's own cancelled flag and a byte budget. Its result map is
        // read after the looper idles.
        new PreloadTask(t, Map.of(), ctx, "s", t.cancelled, Uri.parse(base + path), budget, path, r).run();
        idle();
        return (Map<?, ?>) r.value;
    }

    static byte[] read(DataSource source, String url) throws IOException {
        return read(source, url, 0, -1);
    }

    /**
     * A length of -1 reads to the end of the resource. close runs in finally, so the source is
     * released even if open or read throws.
     */
    static byte[] read(DataSource source, String url, long position, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            source.open(new DataSpec(Uri.parse(url), 0, 1, null, Map.of(), position, length, null, 0, null));
            for (int n; (n = source.read(buf, 0, buf.length)) != -1; ) out.write(buf, 0, n);
        } finally {
            source.close();
        }
        return out.toByteArray();
    }

    @Test
    public void storesAndReadsKeysThroughPlatformTask() {
        byte[] k = new byte[16];
        k[3] = -5;
        String url = "https://cdn1.example/hls/k.key?auth_key=a";
        // Looking up a key before any has been stored returns null.
        assertNull(key(false, Map.of("scope", "s", "url", url)).value);
        Reply stored = key(true, Map.of("scope", "s", "url", url, "bytes", k));
        assertNull(stored.error);
        assertNull(stored.value);
        // A URL with another scheme, host and auth_key value finds the same stored key. A
        // different scope does not.
        assertArrayEquals(k, (byte[]) key(false, Map.of("scope", "s", "url", "http://cdn2.example/hls/k.key?auth_key=b")).value);
        assertNull(key(false, Map.of("scope", "t", "url", url)).value);
        // A 15-byte key and an empty scope are both refused with an error.
        assertNotNull(key(true, Map.of("scope", "s", "url", url, "bytes", new byte[15])).error);
        assertNotNull(key(true, Map.of("scope", "", "url", url, "bytes", k)).error);
    }

    @Test
    public void keyNameIgnoresHostAuthKeyAndQueryOrder() throws Exception {
        // The name is "key-v2:" plus the SHA-256 hex of scope, NUL and the path with sorted query,
        // where auth_key is dropped and the host ignored. Both URLs reduce to
        // "s\0/v/k.key?a=1&b=2".
        String k = KeyFetcher.computeCacheKey("s", "https://a.example/v/k.key?b=2&auth_key=x&a=1");
        assertEquals(k, KeyFetcher.computeCacheKey("s", "http://b.example/v/k.key?a=1&b=2&auth_key=y"));
        byte[] sha = MessageDigest.getInstance("SHA-256").digest("s\0/v/k.key?a=1&b=2".getBytes(StandardCharsets.UTF_8));
        assertEquals("key-v2:" + HexFormat.of().formatHex(sha), k);
    }

    @Test
    public void preloadFillsCacheThenIsServedFromIt() {
        // The first preload downloads all 20000 bytes. The second reports them as cached, and the
        // server saw a single request.
        assertEquals(Map.of("status", "complete", "downloadedBytes", 20000L, "cachedBytes", 0L), preload("/seg.ts", 1 << 20));
        assertEquals(Map.of("status", "complete", "downloadedBytes", 0L, "cachedBytes", 20000L), preload("/seg.ts", 1 << 20));
        assertEquals(1, hits.get("/seg.ts").get());
    }

    @Test
    public void preloadEndsOnBudgetErrorAndTimeout() throws Exception {
        // A 5000-byte budget stops the download at exactly 5000 bytes with budgetReached.
        assertEquals(Map.of("status", "budgetReached", "downloadedBytes", 5000L, "cachedBytes", 0L), preload("/part.ts", 5000));
        assertEquals("failed", preload("/page.html", 1000).get("status"));
        CancelToken t = new CancelToken();
        Reply r = new Reply();
        // Runs on its own thread so the test can wait until the server has seen the request. It
        // then advances main-looper time by 20 seconds while the slow body is still streaming,
        // after which the task reports cancelled.
        Thread worker = new Thread(new PreloadTask(t, Map.of(), ctx, "s", t.cancelled, Uri.parse(base + "/slow.ts"), 1L << 30, "k", r));
        worker.start();
        for (int i = 0; i < 500 && !hits.containsKey("/slow.ts"); i++) Thread.sleep(10);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        worker.join(5000);
        idle();
        assertEquals("cancelled", ((Map<?, ?>) r.value).get("status"));
    }

    @Test
    public void hlsFactoryReadsScopedCache() throws Exception {
        File dir = new File(ctx.getCacheDir(), "betterPlayerHlsSegments");
        // A plain file where the segment directory belongs makes the factory return null.
        assertTrue(dir.createNewFile());
        assertNull(HlsCacheProvider.INSTANCE.createDataSourceFactory(ctx, "s", new DefaultHttpDataSource.Factory(), new TransferStats()));
        assertTrue(dir.delete());
        byte[] k = new byte[16];
        k[0] = 9;
        KeyFetcher.storeKey(ctx, "s", "https://cdn.example/k.key?auth_key=a", k);
        TransferStats stats = new TransferStats();
        // The key stored for scope s serves a URL with another host and auth_key without any
        // request, and counts 16 bytes as cache bytes.
        assertArrayEquals(k, read(HlsCacheProvider.INSTANCE.createDataSourceFactory(ctx, "s", new DefaultHttpDataSource.Factory(), stats).createDataSource(), base + "/k.key?auth_key=b"));
        assertNull(hits.get("/k.key"));
        assertEquals(16L, (long) stats.snapshot().get("cacheBytes"));
        // Scope t has no stored key, so the same kind of URL is fetched from the network.
        assertArrayEquals(BODY, read(HlsCacheProvider.INSTANCE.createDataSourceFactory(ctx, "t", new DefaultHttpDataSource.Factory(), stats).createDataSource(), base + "/k.key"));
    }

    @Test
    public void cacheFactoryReadsNetworkOnce() throws Exception {
        CacheDataSourceFactory f = new CacheDataSourceFactory(ctx, 1 << 20, 4096, new DefaultHttpDataSource.Factory());
        // Two full reads through one factory reach the server only once.
        assertArrayEquals(BODY, read(f.createDataSource(), base + "/v.mp4"));
        assertArrayEquals(BODY, read(f.createDataSource(), base + "/v.mp4"));
        assertEquals(1, hits.get("/v.mp4").get());
    }

    @Test
    public void cacheFactoryKeepsARangeReadAtItsOffset() throws Exception {
        CacheDataSourceFactory f = new CacheDataSourceFactory(ctx, 1 << 20, 4096, new DefaultHttpDataSource.Factory());
        // A range read returns exactly bytes 5000 to 7999. The first full read then makes one more
        // request, and the second full read is served from cache, giving 2 hits in all.
        assertArrayEquals(Arrays.copyOfRange(BODY, 5000, 8000), read(f.createDataSource(), base + "/r.mp4", 5000, 3000));
        assertArrayEquals(BODY, read(f.createDataSource(), base + "/r.mp4"));
        assertArrayEquals(BODY, read(f.createDataSource(), base + "/r.mp4"));
        assertEquals(2, hits.get("/r.mp4").get());
    }
}
