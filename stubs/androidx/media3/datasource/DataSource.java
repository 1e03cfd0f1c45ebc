// Stand-in for Media3's DataSource (androidx.media3.datasource): open, read, close.
package androidx.media3.datasource;

import java.io.IOException;

public interface DataSource {
    /** Opens the request and returns the number of bytes it will yield, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes into buffer; returns the count, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    /** Media3's DataSource.Factory. */
    interface Factory {
        /** Creates a new data source. */
        DataSource createDataSource();
    }
}
