// Stand-in for Media3's TransferListener (androidx.media3.datasource): told of the bytes a source moves.
package f0;

public interface TransferListener {
    void onBytesTransferred(j_2 source, r_2 spec, boolean isNetwork, int bytes);
}
