// Stand-in for Media3's ByteArrayDataSource (androidx.media3.datasource): serves one byte array as the resource.
package f0;

import java.io.IOException;

public final class e_2 implements j_2 {
    private final byte[] data;
    private int position;
    private int remaining;

    public e_2(byte[] data) {
        this.data = data;
    }

    @Override
    public long e(r_2 spec) throws IOException {
        if (spec.position > data.length) {
            throw new IOException("Position " + spec.position + " is beyond " + data.length + " bytes");
        }
        position = (int) spec.position;
        remaining = (int) (spec.length == -1 ? data.length - position : Math.min(spec.length, data.length - position));
        return remaining;
    }

    @Override
    public int u(byte[] buffer, int offset, int length) {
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
