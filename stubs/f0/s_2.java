// Stand-in for Media3's DefaultDataSource.Factory (androidx.media3.datasource): file uris from disk, others through the base factory.
package f0;

import android.content.Context;

import java.io.IOException;

public final class s_2 implements i_2 {
    public final i_2 baseFactory;
    /** Told of the bytes every source of this factory reads. */
    public TransferListener c;

    public s_2(Context context, i_2 baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public j_2 a() {
        return new Source();
    }

    final class Source implements j_2 {
        private j_2 delegate;
        private r_2 spec;
        private boolean network;

        @Override
        public long e(r_2 spec) throws IOException {
            String scheme = spec.uri.getScheme();
            this.spec = spec;
            network = scheme != null && !scheme.equals("file");
            delegate = network ? baseFactory.a() : new A_2(false);
            return delegate.e(spec);
        }

        @Override
        public int u(byte[] buffer, int offset, int length) throws IOException {
            int count = delegate.u(buffer, offset, length);
            if (count > 0 && c != null) {
                c.onBytesTransferred(this, spec, network, count);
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
    }
}
