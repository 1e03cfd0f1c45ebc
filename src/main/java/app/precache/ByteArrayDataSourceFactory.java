/*
 * Creates data sources that read one fixed byte array, cast from the stored object on each call to
 * createDataSource().
 */
package app.precache;

import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.DataSource;

public final class ByteArrayDataSourceFactory implements DataSource.Factory {
    public final Object bytes;

    public ByteArrayDataSourceFactory(Object bytes) {
        this.bytes = bytes;
    }

    @Override
    public DataSource createDataSource() {
        return new ByteArrayDataSource((byte[]) this.bytes);
    }
}
