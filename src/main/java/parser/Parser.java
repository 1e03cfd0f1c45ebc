package parser;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Parses a loaded stream into an object, such as a manifest. */
public interface Parser {
    Object parse(Uri uri, InputStream stream) throws IOException;
}
