// Stand-in for Media3's Format (androidx.media3.common.Format): a media format, told by its MIME type.
package androidx.media3.common;

public final class Format {
    public final String sampleMimeType;

    public Format(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
