// Stand-in for Media3's FileDataSource (androidx.media3.datasource): reads a range of a local file.
package androidx.media3.datasource;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    public final boolean isNetwork;
    private RandomAccessFile file;
    private long remaining;

    public FileDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        file.seek(dataSpec.position);
        // A position past the file's end gives a negative count here; Media3 throws a
        // position-out-of-range exception instead.
        remaining = dataSpec.length == -1 ? file.length() - dataSpec.position : dataSpec.length;
        return remaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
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
