// Stand-in for Media3's CacheDataSource.Factory (androidx.media3.datasource.cache).
package g0;

public final class e_2 {
    public w_2 a;
    public CacheKeyFactory c;
    /** Upstream factory; without one the sources only read what is cached. */
    public f0.i_2 d;
    public int e;
    public CacheEventListener f;

    public f_2 a() {
        return new f_2(a, d != null ? d.a() : null, new f0.A_2(false), d != null ? new d_2(a, 5242880L, 20480) : null, c, e, f);
    }
}
