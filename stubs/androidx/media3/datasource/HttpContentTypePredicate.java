// Stand-in for Media3's HttpDataSource content-type predicate (id 12 rejects paywall/portal pages: no type, text other than text/vtt, html, xml).
package androidx.media3.datasource;

import java.util.Locale;
import java.util.function.Predicate;

public final class HttpContentTypePredicate implements Predicate<String> {
    public final int id;

    public HttpContentTypePredicate(int id) {
        this.id = id;
    }

    @Override
    public boolean test(String contentType) {
        if (contentType == null || contentType.isEmpty()) {
            return false;
        }
        String type = contentType.toLowerCase(Locale.ROOT);
        return (!type.contains("text") || type.contains("text/vtt")) && !type.contains("html") && !type.contains("xml");
    }
}
