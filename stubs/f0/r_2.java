// Stand-in for Media3's DataSpec (androidx.media3.datasource): an immutable GET request for a range of a uri.
package f0;

import android.net.Uri;

import java.util.Map;

public final class r_2 {
    public final Uri uri;
    public final Map<String, String> headers;
    public final long position;
    /** Bytes to read from position on, or -1 for up to the end. */
    public final long length;
    public final String key;

    public r_2(Uri uri, long uriPositionOffset, int httpMethod, byte[] httpBody, Map<String, String> headers,
            long position, long length, String key, int flags, Object customData) {
        this.uri = uri;
        this.headers = headers;
        this.position = position;
        this.length = length;
        this.key = key;
    }

    /** The same request for another uri or range. */
    public r_2 with(Uri uri, long position, long length) {
        return new r_2(uri, 0L, 1, null, headers, position, length, key, 0, null);
    }
}
