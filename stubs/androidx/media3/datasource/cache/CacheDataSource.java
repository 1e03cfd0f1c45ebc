// Stand-in for Media3's CacheDataSource (androidx.media3.datasource.cache): cached spans first, the rest from upstream, written through the sink when it continues the cached bytes.
package androidx.media3.datasource.cache;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;

import java.io.IOException;

public final class CacheDataSource implements DataSource {
    private final SimpleCache cache;
    private final DataSource upstream;
    private final DataSource cacheReader;
    private final CacheDataSink sink;
    private final CacheKeyFactory keyFactory;
    /** 2 bypasses the cache after a cache error; 1 (wait while another source holds the key) is set by every caller, so sources always wait. */
    private final int flags;
    private final EventListener listener;
    private DataSpec spec;
    private String key;
    private DataSource current;
    private boolean locked;
    private boolean bypass;
    private boolean readingCache;
    private boolean writing;
    private long position;
    private long remaining;
    private long contentLength;
    private long cachedBytesRead;

    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReader, CacheDataSink sink, CacheKeyFactory keyFactory, int flags, EventListener listener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheReader = cacheReader;
        this.sink = sink;
        this.keyFactory = keyFactory;
        this.flags = flags;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec spec) throws IOException {
        this.spec = spec;
        key = keyFactory != null ? keyFactory.buildCacheKey(spec) : spec.key != null ? spec.key : spec.uri.toString();
        position = spec.position;
        remaining = spec.length;
        cache.lock(key);
        locked = true;
        bypass = false;
        contentLength = cache.open(key);
        long opened = openNext();
        if (spec.length != -1) {
            return spec.length;
        }
        // With no requested length, Media3 throws a position-out-of-range DataSourceException when
        // the position lies past the stored content length; this stub does not check.
        return contentLength != -1 ? contentLength - spec.position : opened;
    }

    /** Opens the cache reader at the position, or else upstream; answers upstream's length, -1 otherwise. */
    private long openNext() throws IOException {
        DataSpec span = bypass ? null : cache.cachedSpan(key, position, remaining, spec);
        readingCache = span != null;
        if (readingCache) {
            current = cacheReader;
            current.open(span);
            return -1;
        }
        if (position == contentLength) {
            return -1;
        }
        if (upstream == null) {
            throw new IOException("Not cached: " + key);
        }
        current = upstream;
        long length = current.open(spec.with(spec.uri, position, remaining));
        // Media3 writes any uncached range to the cache as a span of its own, not only bytes that
        // extend the cached prefix.
        if (sink != null && !bypass && position == cache.cachedLength(key)) {
            if (remaining == -1 && length != -1) {
                contentLength = position + length;
                cache.setContentLength(key, contentLength);
            }
            sink.open(key);
            writing = true;
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (remaining == 0 || current == null) {
            return -1;
        }
        int count;
        try {
            count = current.read(buffer, offset, remaining == -1 ? length : (int) Math.min(length, remaining));
        } catch (IOException e) {
            if (!readingCache || (flags & 2) == 0) {
                throw e;
            }
            // Here a failed cache read falls back to upstream within the same read; Media3
            // rethrows the error and ignores the cache only on later opens.
            bypass = true;
            count = -1;
        }
        if (count == -1) {
            if (!readingCache) {
                if (writing && remaining == -1) {
                    cache.setContentLength(key, position);
                }
                return -1;
            }
            current.close();
            current = null;
            openNext();
            return read(buffer, offset, length);
        }
        if (readingCache) {
            cachedBytesRead += count;
        } else if (writing) {
            try {
                sink.write(buffer, offset, count);
            } catch (IOException e) {
                if ((flags & 2) == 0) {
                    throw e;
                }
                writing = false;
            }
        }
        position += count;
        remaining = remaining == -1 ? -1 : remaining - count;
        return count;
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) {
                current.close();
            }
        } finally {
            current = null;
            try {
                if (writing) {
                    writing = false;
                    sink.close();
                }
            } finally {
                if (listener != null && cachedBytesRead > 0) {
                    listener.onCachedBytesRead(cache.getCacheSpace(), cachedBytesRead);
                }
                cachedBytesRead = 0;
                if (locked) {
                    locked = false;
                    cache.unlock(key);
                }
            }
        }
    }

    /** Media3's CacheDataSource.Factory. */
    public static final class Factory implements DataSource.Factory {
        public SimpleCache cache;
        public CacheKeyFactory cacheKeyFactory;
        /** Upstream factory; without one the sources only read what is cached. */
        public DataSource.Factory upstreamDataSourceFactory;
        public int flags;
        public EventListener eventListener;

        @Override
        public CacheDataSource createDataSource() {
            return new CacheDataSource(cache, upstreamDataSourceFactory != null ? upstreamDataSourceFactory.createDataSource() : null, new FileDataSource(false),
                    upstreamDataSourceFactory != null ? new CacheDataSink(cache, 5242880L, 20480) : null, cacheKeyFactory, flags, eventListener);
        }
    }

    /** Media3's CacheDataSource.EventListener: told of bytes served from the cache. */
    public interface EventListener {
        /**
         * Media3's listener also has onCacheIgnored, which this stub lacks.
         */
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }
}
