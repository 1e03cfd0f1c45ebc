// Stand-in for Media3's DataSpec (androidx.media3.datasource): an immutable GET request for a range of a uri.
package androidx.media3.datasource;

import android.net.Uri;

import java.util.Map;

public final class DataSpec {
    public final Uri uri;
    public final Map<String, String> httpRequestHeaders;
    public final long position;
    /** Bytes to read from position on, or -1 for up to the end. */
    public final long length;
    public final String key;

    public DataSpec(Uri uri, long uriPositionOffset, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders,
            long position, long length, String key, int flags, Object customData) {
        this.uri = uri;
        this.httpRequestHeaders = httpRequestHeaders;
        this.position = position;
        this.length = length;
        this.key = key;
    }

    /** The same request for another uri or range. */
    public DataSpec with(Uri uri, long position, long length) {
        return new DataSpec(uri, 0L, 1, null, httpRequestHeaders, position, length, key, 0, null);
    }
}
