// Stand-in for Media3's Format (androidx.media3.common.Format): a media format, told by its MIME type.
package androidx.media3.common;

public final class b_2 {
    public final String sampleMimeType;

    public b_2(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
