// Stand-in for Media3's DefaultDataSource (androidx.media3.datasource): file uris from disk, others through the base factory.
package androidx.media3.datasource;

import android.content.Context;

import java.io.IOException;

public final class DefaultDataSource implements DataSource {
    private final Factory factory;
    private DataSource delegate;
    private DataSpec dataSpec;
    private boolean network;

    private DefaultDataSource(Factory factory) {
        this.factory = factory;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        this.dataSpec = dataSpec;
        network = scheme != null && !scheme.equals("file");
        // Every non-file scheme, content and asset included, goes to the base factory; Media3
        // opens those through its own content and asset sources.
        delegate = network ? factory.baseDataSourceFactory.createDataSource() : new FileDataSource(false);
        return delegate.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = delegate.read(buffer, offset, length);
        if (count > 0 && factory.transferListener != null) {
            factory.transferListener.onBytesTransferred(this, dataSpec, network, count);
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        if (delegate != null) {
            try {
                delegate.close();
            } finally {
                delegate = null;
            }
        }
    }

    /** Media3's DefaultDataSource.Factory. */
    public static final class Factory implements DataSource.Factory {
        public final DataSource.Factory baseDataSourceFactory;
        /** Told of the bytes every source of this factory reads. */
        public TransferListener transferListener;

        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
            this.baseDataSourceFactory = baseDataSourceFactory;
        }

        @Override
        public DefaultDataSource createDataSource() {
            return new DefaultDataSource(this);
        }
    }
}
