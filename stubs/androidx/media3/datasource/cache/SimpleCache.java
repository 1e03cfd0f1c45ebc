// Stand-in for Media3's SimpleCache (androidx.media3.datasource.cache): span files per cache key in one folder, indexed in the database.
package androidx.media3.datasource.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSpec;

import java.io.File;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SimpleCache {
    private final File dir;
    private final LeastRecentlyUsedCacheEvictor evictor;
    private final SQLiteDatabase db;
    /** Entries in access order, least recently used first. */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Set<String> locked = new HashSet<>();
    long total;

    private static final class Entry {
        final String name;
        final List<File> spans = new ArrayList<>();
        long length;
        long contentLength = -1;

        Entry(String name) {
            this.name = name;
        }
    }

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor, StandaloneDatabaseProvider databaseProvider) {
        // Media3 builds its index on a background thread, stores a folder-creation failure to
        // throw from later calls, and refuses a second instance on the same folder; this stub does
        // none of these.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create cache folder " + dir);
        }
        this.dir = dir;
        this.evictor = evictor;
        this.db = databaseProvider.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT cache_key, content_length FROM cache_index WHERE dir = ? ORDER BY last_access",
                new String[]{dir.getPath()})) {
            while (cursor.moveToNext()) {
                Entry entry = entry(cursor.getString(0));
                entry.contentLength = cursor.getLong(1);
                // Span files are named by key hash and index here; Media3 names them by content
                // id, position and timestamp.
                for (File span; (span = new File(dir, entry.name + "." + entry.spans.size() + ".span")).isFile(); ) {
                    entry.spans.add(span);
                    entry.length += span.length();
                }
                total += entry.length;
            }
        }
    }

    private Entry entry(String key) {
        return entries.computeIfAbsent(key, k -> {
            try {
                StringBuilder name = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(k.getBytes(StandardCharsets.UTF_8))) {
                    name.append(String.format("%02x", b));
                }
                return new Entry(name.toString());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void save(String key, Entry entry) {
        db.execSQL("INSERT OR REPLACE INTO cache_index (dir, cache_key, content_length, last_access) VALUES (?, ?, ?, ?)",
                new Object[]{dir.getPath(), key, entry.contentLength, System.currentTimeMillis()});
    }

    /** Takes the key for one source; waits while another holds it. */
    synchronized void lock(String key) throws InterruptedIOException {
        // The whole key is held here; Media3 locks only the uncached range a writer fills, so
        // cached spans stay readable.
        while (!locked.add(key)) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException("Interrupted waiting for " + key);
            }
        }
    }

    synchronized void unlock(String key) {
        locked.remove(key);
        notifyAll();
    }

    /** Marks the key as used now and answers its full length, or -1 when unknown. */
    synchronized long open(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return -1;
        }
        save(key, entry);
        return entry.contentLength;
    }

    /** A file request for the cached bytes of key from position on, or null when that byte is not cached. */
    synchronized DataSpec cachedSpan(String key, long position, long length, DataSpec spec) {
        Entry entry = entries.get(key);
        long start = 0;
        for (File span : entry == null ? List.<File>of() : entry.spans) {
            long size = span.length();
            if (position < start + size) {
                long available = start + size - position;
                return spec.with(Uri.fromFile(span), position - start, length == -1 ? available : Math.min(length, available));
            }
            start += size;
        }
        return null;
    }

    /** The bytes of key cached back to back from byte 0. */
    synchronized long cachedLength(String key) {
        Entry entry = entries.get(key);
        return entry == null ? 0 : entry.length;
    }

    synchronized File startSpan(String key) {
        Entry entry = entry(key);
        return new File(dir, entry.name + "." + entry.spans.size() + ".span");
    }

    synchronized void commitSpan(String key, File span) {
        Entry entry = entry(key);
        if (span.length() == 0) {
            span.delete();
            return;
        }
        entry.spans.add(span);
        entry.length += span.length();
        total += span.length();
        save(key, entry);
        // Eviction here drops whole entries after a commit; Media3's evictor removes single spans
        // by last access, also before a write starts.
        evictor.evict(this);
    }

    synchronized void setContentLength(String key, long length) {
        Entry entry = entry(key);
        entry.contentLength = length;
        save(key, entry);
    }

    /** Removes the least recently used entry that no source holds; false when there is none. */
    synchronized boolean removeEldest() {
        for (Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Entry> next = it.next();
            if (!locked.contains(next.getKey())) {
                for (File span : next.getValue().spans) {
                    span.delete();
                }
                total -= next.getValue().length;
                it.remove();
                db.execSQL("DELETE FROM cache_index WHERE dir = ? AND cache_key = ?", new Object[]{dir.getPath(), next.getKey()});
                return true;
            }
        }
        return false;
    }

    synchronized long getCacheSpace() {
        return total;
    }
}
