// Stand-in for Media3's CacheDataSink (androidx.media3.datasource.cache): writes a key's bytes into span files of at most fragmentSize.
package androidx.media3.datasource.cache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CacheDataSink {
    private final SimpleCache cache;
    private final long fragmentSize;
    private final int bufferSize;
    private String key;
    private File span;
    private OutputStream output;
    private long written;

    public CacheDataSink(SimpleCache cache, long fragmentSize, int bufferSize) {
        this.cache = cache;
        // Media3 accepts only -1 for no fragmenting and rejects other values of zero or less.
        this.fragmentSize = fragmentSize > 0 ? fragmentSize : Long.MAX_VALUE;
        this.bufferSize = bufferSize;
    }

    void open(String key) {
        this.key = key;
    }

    void write(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            if (output == null) {
                span = cache.startSpan(key);
                output = new BufferedOutputStream(new FileOutputStream(span), bufferSize);
                written = 0;
            }
            int count = (int) Math.min(length, fragmentSize - written);
            output.write(buffer, offset, count);
            written += count;
            offset += count;
            length -= count;
            if (written == fragmentSize) {
                close();
            }
        }
    }

    /** Ends the current span and adds it to the cache. */
    void close() throws IOException {
        if (output != null) {
            try {
                output.close();
            } finally {
                output = null;
                // Committed even when closing fails; Media3 deletes the span then.
                cache.commitSpan(key, span);
            }
        }
    }
}
