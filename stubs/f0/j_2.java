// Stand-in for Media3's DataSource (androidx.media3.datasource): open, read, close.
package f0;

import java.io.IOException;

public interface j_2 {
    /** Opens the request and returns the number of bytes it will yield, or -1 when unknown. */
    long e(r_2 spec) throws IOException;

    /** Reads up to length bytes into buffer; returns the count, or -1 at the end. */
    int u(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
