// Stand-in for Media3's TransferListener (androidx.media3.datasource): told of the bytes a source moves.
package androidx.media3.datasource;

public interface TransferListener {
    void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);
}
