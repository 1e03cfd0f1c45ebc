// Stand-in for Media3's DefaultHttpDataSource.Factory (androidx.media3.datasource): GET sources over HttpURLConnection.
package f0;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class u_2 implements i_2 {
    /** Told of every byte read from the network. */
    public TransferListener b;
    /** Content types to accept; null accepts all. */
    public Predicate<String> c;
    /** Connect and read timeouts in milliseconds. */
    public int e = 8000;
    public int f = 8000;
    private final Map<String, String> headers = new HashMap<>();

    /** Sets the headers sent with every request. */
    public u_2 b(Map<String, String> requestProperties) {
        headers.clear();
        headers.putAll(requestProperties);
        return this;
    }

    @Override
    public j_2 a() {
        return new Source();
    }

    final class Source implements j_2 {
        private HttpURLConnection connection;
        private InputStream input;
        private r_2 spec;
        private long remaining;

        @Override
        public long e(r_2 spec) throws IOException {
            this.spec = spec;
            connection = (HttpURLConnection) new URL(spec.uri.toString()).openConnection();
            connection.setConnectTimeout(e);
            connection.setReadTimeout(f);
            headers.forEach(connection::setRequestProperty);
            spec.headers.forEach(connection::setRequestProperty);
            if (spec.position != 0 || spec.length != -1) {
                connection.setRequestProperty("Range", "bytes=" + spec.position + "-" + (spec.length == -1 ? "" : spec.position + spec.length - 1));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("Response code: " + code);
            }
            String type = connection.getContentType();
            if (c != null && !c.test(type)) {
                throw new IOException("Invalid content type: " + type);
            }
            input = connection.getInputStream();
            long length = connection.getContentLengthLong();
            if (code == 200 && spec.position != 0) {
                // The server ignored the range: skip to the position.
                input.skipNBytes(spec.position);
                length = length == -1 ? -1 : length - spec.position;
            }
            remaining = spec.length != -1 ? spec.length : length;
            return remaining;
        }

        @Override
        public int u(byte[] buffer, int offset, int length) throws IOException {
            if (remaining == 0) {
                return -1;
            }
            int count = input.read(buffer, offset, remaining == -1 ? length : (int) Math.min(length, remaining));
            if (count > 0) {
                remaining = remaining == -1 ? -1 : remaining - count;
                if (b != null) {
                    b.onBytesTransferred(this, spec, true, count);
                }
            }
            return count;
        }

        @Override
        public void close() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
                input = null;
            }
        }
    }
}
