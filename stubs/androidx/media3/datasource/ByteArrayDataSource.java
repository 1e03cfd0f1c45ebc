// Stand-in for Media3's ByteArrayDataSource (androidx.media3.datasource): serves one byte array as the resource.
package androidx.media3.datasource;

import java.io.IOException;

public final class ByteArrayDataSource implements DataSource {
    private final byte[] data;
    private int position;
    private int remaining;

    public ByteArrayDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (dataSpec.position > data.length) {
            // Throws a plain IOException; Media3 throws a DataSourceException with a
            // position-out-of-range error code.
            throw new IOException("Position " + dataSpec.position + " is beyond " + data.length + " bytes");
        }
        position = (int) dataSpec.position;
        remaining = (int) (dataSpec.length == -1 ? data.length - position : Math.min(dataSpec.length, data.length - position));
        return remaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (remaining == 0) {
            return -1;
        }
        int count = Math.min(length, remaining);
        System.arraycopy(data, position, buffer, offset, count);
        position += count;
        remaining -= count;
        return count;
    }

    @Override
    public void close() {
        remaining = 0;
    }
}
