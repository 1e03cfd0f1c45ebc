package app.player;

import java.io.IOException;

/**
 * Media that could not be parsed or used; dataType tells what kind of data it was (4: a manifest).
 */
public class MediaParseException extends IOException {
    public final int dataType;

    public MediaParseException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.dataType = dataType;
    }
}
