// Stand-in for Media3's FileDataSource (androidx.media3.datasource): reads a range of a local file.
package f0;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class A_2 implements j_2 {
    public final boolean isNetwork;
    private RandomAccessFile file;
    private long remaining;

    public A_2(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    @Override
    public long e(r_2 spec) throws IOException {
        file = new RandomAccessFile(spec.uri.getPath(), "r");
        file.seek(spec.position);
        remaining = spec.length == -1 ? file.length() - spec.position : spec.length;
        return remaining;
    }

    @Override
    public int u(byte[] buffer, int offset, int length) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int count = file.read(buffer, offset, (int) Math.min(length, remaining));
        if (count == -1) {
            throw new EOFException();
        }
        remaining -= count;
        return count;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
