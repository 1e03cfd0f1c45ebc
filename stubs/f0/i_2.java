// Stand-in for Media3's DataSource.Factory (androidx.media3.datasource).
package f0;

public interface i_2 {
    /** Creates a new data source. */
    j_2 a();
}
