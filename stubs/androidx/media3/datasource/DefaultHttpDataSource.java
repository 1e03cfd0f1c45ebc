// Stand-in for Media3's DefaultHttpDataSource (androidx.media3.datasource): GET requests over HttpURLConnection.
package androidx.media3.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class DefaultHttpDataSource implements DataSource {
    private final Factory factory;
    private HttpURLConnection connection;
    private InputStream input;
    private DataSpec dataSpec;
    private long remaining;

    private DefaultHttpDataSource(Factory factory) {
        this.factory = factory;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(factory.connectTimeoutMs);
        connection.setReadTimeout(factory.readTimeoutMs);
        // Media3 also sends Accept-Encoding, identity unless gzip is allowed; this stub adds no
        // such header.
        factory.defaultRequestProperties.forEach(connection::setRequestProperty);
        dataSpec.httpRequestHeaders.forEach(connection::setRequestProperty);
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + (dataSpec.length == -1 ? "" : dataSpec.position + dataSpec.length - 1));
        }
        int code = connection.getResponseCode();
        // Media3 treats a 416 whose range starts at the document's end as an empty read and throws
        // an InvalidResponseCodeException otherwise; this stub throws a plain IOException.
        if (code < 200 || code > 299) {
            throw new IOException("Response code: " + code);
        }
        String type = connection.getContentType();
        if (factory.contentTypePredicate != null && !factory.contentTypePredicate.test(type)) {
            // Media3 throws an InvalidContentTypeException here.
            throw new IOException("Invalid content type: " + type);
        }
        input = connection.getInputStream();
        long length = connection.getContentLengthLong();
        if (code == 200 && dataSpec.position != 0) {
            // The server ignored the range: skip to the position.
            input.skipNBytes(dataSpec.position);
            length = length == -1 ? -1 : length - dataSpec.position;
        }
        remaining = dataSpec.length != -1 ? dataSpec.length : length;
        return remaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int count = input.read(buffer, offset, remaining == -1 ? length : (int) Math.min(length, remaining));
        if (count > 0) {
            remaining = remaining == -1 ? -1 : remaining - count;
            if (factory.transferListener != null) {
                factory.transferListener.onBytesTransferred(this, dataSpec, true, count);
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

    /** Media3's DefaultHttpDataSource.Factory. */
    public static final class Factory implements DataSource.Factory {
        /** Told of every byte read from the network. */
        public TransferListener transferListener;
        /** Content types to accept; null accepts all. */
        public Predicate<String> contentTypePredicate;
        /** Connect and read timeouts in milliseconds. */
        public int connectTimeoutMs = 8000;
        public int readTimeoutMs = 8000;
        private final Map<String, String> defaultRequestProperties = new HashMap<>();

        /** Sets the headers sent with every request. */
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            this.defaultRequestProperties.clear();
            this.defaultRequestProperties.putAll(defaultRequestProperties);
            return this;
        }

        @Override
        public DefaultHttpDataSource createDataSource() {
            return new DefaultHttpDataSource(this);
        }
    }
}
