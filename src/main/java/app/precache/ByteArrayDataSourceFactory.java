/*
 * Creates data sources that read one fixed byte array, cast from the stored object on each call to
 * a().
 */
package app.precache;

public final class ByteArrayDataSourceFactory implements f0.i_2 {
    public final Object bytes;

    public ByteArrayDataSourceFactory(Object bytes) {
        this.bytes = bytes;
    }

    @Override
    public f0.j_2 a() {
        return new f0.e_2((byte[]) this.bytes);
    }
}
