package app.rtsp;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character set of RTSP messages.
 */
public final class Encoding {
    public static final Charset charset = StandardCharsets.UTF_8;

    private Encoding() {
    }
}
