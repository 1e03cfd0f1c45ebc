// Stand-in for Media3's CacheDataSource.Factory (androidx.media3.datasource.cache).
package g0;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.FileDataSource;

public final class e_2 {
    public w_2 a;
    public CacheKeyFactory c;
    /** Upstream factory; without one the sources only read what is cached. */
    public DataSource.Factory d;
    public int e;
    public CacheEventListener f;

    public f_2 a() {
        return new f_2(a, d != null ? d.createDataSource() : null, new FileDataSource(false), d != null ? new d_2(a, 5242880L, 20480) : null, c, e, f);
    }
}
