/*
 * Serves as a general carrier whose five loose fields mean different things for each mode set by
 * its constructors. Mode 8 is a Worker and TaskRunner backed by a HandlerThread named by lock with
 * priority count. Mode 1 is a reference-counted holder guarded by its own lock object. Mode 2
 * builds RTSP authorization headers, mode 5 holds barcode detection columns and prints them as a
 * table, and mode 0 holds a map of key lists that guards updates to a KeyedValues. The other
 * constructors only store their arguments.
 */
package app.playback;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import app.barcode.BarcodeCell;
import app.common.CommonUtil;
import app.detect.RowIndicatorColumn;
import app.exec.Task;
import app.exec.TaskRunner;
import app.model.Credentials;
import app.model.DetectionColumn;
import app.player.MediaParseException;
import app.precache.AppHelpers;
import app.rtsp.Encoding;
import app.rtsp.RtspMessages;
import app.session.BoundaryBox;
import app.source.LoadData;
import app.source.LoadEvent;
import app.text.TextHelpers;
import app.worker.Worker;
import com.google.zxing.ResultPoint;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ThreadedDispatcher implements Worker, TaskRunner {
    /**
     * Records which constructor built the object; only toString reads it, and other methods assume
     * their matching constructor was used.
     */
    public int mode;
    public Object lock;
    public int count;
    public Object handler;
    public Object thread;

    public ThreadedDispatcher() {
        this(null);
    }

    public ThreadedDispatcher(BarcodeCell lock, BoundaryBox box) {
        mode = 5;
        this.lock = lock;
        count = lock.columnCount;
        handler = box;
        // Two more columns than the barcode's column count, so indexes 0 and count + 1 can hold
        // the outer columns that toString reads.
        thread = new DetectionColumn[count + 2];
    }

    public ThreadedDispatcher(int mode) {
        this.mode = mode;
    }

    public ThreadedDispatcher(PlayerImpl player, int count) {
        this.mode = 0;
        this.handler = player;
        this.count = count;
        // Maps keys to lists of value keys; checkAndApplyConfig reads these lists, and thread
        // starts as an empty KeyedValues.
        this.lock = new HashMap<Object, Object>();
        this.thread = KeyedValues.EMPTY;
    }

    public ThreadedDispatcher(PlayerImpl player, int count, int ignored) {
        this(player, count);
    }

    /**
     * Thread name and priority are stored here, and start uses them to build the HandlerThread.
     */
    public ThreadedDispatcher(int priority, int ignored) {
        this.mode = 8;
        this.lock = "Sqflite";
        this.count = priority;
    }

    /**
     * For digest authentication, realm goes in lock, nonce in thread and opaque in handler, and
     * count holds the auth mode that buildAuthHeader switches on.
     */
    public ThreadedDispatcher(String realm, String nonce, String opaque, int authMode) {
        this.mode = 2;
        this.count = authMode;
        this.lock = realm;
        this.thread = nonce;
        this.handler = opaque;
    }

    public ThreadedDispatcher(LoadEvent loadEvent, LoadData loadData, IOException exception, int attempt) {
        this.mode = 3;
        this.lock = loadEvent;
        this.thread = loadData;
        this.handler = exception;
        this.count = attempt;
    }

    /**
     * Reference-counting mode: lock is a private monitor and count starts at 0.
     */
    public ThreadedDispatcher(Object unused) {
        this.mode = 1;
        this.lock = new Object();
        this.thread = null;
        this.handler = null;
        this.count = 0;
    }

    public ThreadedDispatcher(UUID uuid, int number, byte[] data, UUID[] uuids) {
        this.mode = 4;
        this.lock = uuid;
        this.count = number;
        this.thread = data;
        this.handler = uuids;
    }

    public ThreadedDispatcher(Collection collection, EnumMap enumMap, String text, int number) {
        this.mode = 6;
        this.thread = collection;
        this.lock = enumMap;
        this.handler = text;
        this.count = number;
    }

    /**
     * For each listed key, the new values and the current values are cut down to that key's list
     * and must match; any mismatch throws a NullPointerException and leaves thread unchanged. Only
     * after every list agrees do the new values replace the current ones.
     */
    public static void checkAndApplyConfig(ThreadedDispatcher dispatcher, KeyedValues values) {
        for (Map.Entry entry : new HashMap<Object, Object>((Map) dispatcher.lock).entrySet()) {
            TextHelpers.requireKey(entry.getKey());
            List list = (List) entry.getValue();
            KeyedValues current = (KeyedValues) dispatcher.thread;
            if (!filterByKeys(values, list).equals(filterByKeys(current, list))) {
                throw new NullPointerException();
            }
        }
        dispatcher.thread = values;
    }

    /**
     * Keeps only the entries whose key is in the list. For entries {a=1, b=2} and list [a] the
     * result is {a=1}; list keys with no entry are simply absent.
     */
    public static KeyedValues filterByKeys(KeyedValues values, List list) {
        Map entries = values.entries;
        HashMap filtered = new HashMap<>(entries);
        HashSet<String> keys = new HashSet<>(list);
        for (String key : (Set<String>) entries.keySet()) {
            if (!keys.contains(key)) {
                filtered.remove(key);
            }
        }
        return new KeyedValues(filtered);
    }

    @Override
    public final void quit() {
        // Quitting is skipped when no thread was started, so a second quit does nothing.
        if (this.thread != null) {
            ((HandlerThread) this.thread).quit();
            this.thread = null;
            this.handler = null;
        }
    }

    @Override
    public final void post(Task task) {
        ((Handler) this.handler).post(task.body);
    }

    // Drops cells whose row number cannot fit between the cells found before them.
    public final void pruneUnreachable(DetectionColumn column) {
        // Rows are first refreshed and clearly wrong cells removed; then cells between the box's
        // start and end rows on this side are walked in order and dropped when their row cannot
        // follow the last accepted row.
        if (column == null) {
            return;
        }
        RowIndicatorColumn indicator = (RowIndicatorColumn) column;
        BarcodeCell metadata = (BarcodeCell) this.lock;
        BarcodeCell[] cells = indicator.cells;
        for (BarcodeCell cell : cells) {
            if (cell != null) {
                cell.refreshRow();
            }
        }
        indicator.removeIncorrectCells(cells, metadata);
        BoundaryBox box = indicator.box;
        boolean leftSide = indicator.leftSide;
        ResultPoint start = leftSide ? box.leftStart : box.rightStart;
        ResultPoint end = leftSide ? box.leftEnd : box.rightEnd;
        int index = indicator.rowIndexOf((int) start.getY());
        int endIndex = indicator.rowIndexOf((int) end.getY());
        // previousRow starts at -1, so a first cell in row 0 counts as the next row in sequence.
        int previousRow = -1;
        int maxRowHeight = 1;
        int currentRowHeight = 0;
        for (; index < endIndex; index++) {
            BarcodeCell cell = cells[index];
            if (cell == null) {
                continue;
            }
            int row = cell.row;
            int difference = row - previousRow;
            // A repeat of the accepted row only lengthens the current run; a step of exactly one
            // updates the tallest run seen.
            if (difference == 0) {
                currentRowHeight++;
                continue;
            }
            if (difference == 1) {
                maxRowHeight = Math.max(maxRowHeight, currentRowHeight);
            } else {
                // A backward step, a row past the barcode's row count, or a gap larger than the
                // position index is dropped at once.
                if (difference < 0 || row >= metadata.row || difference > index) {
                    cells[index] = null;
                    continue;
                }
                // Tall rows widen the search window. With previous row 3, a cell in row 6 at index
                // 10 and maxRowHeight 4, the gap 3 becomes 6, so cells 9 down to 4 are checked and
                // any one present drops the cell.
                if (maxRowHeight > 2) {
                    difference *= maxRowHeight - 2;
                }
                // A window that reaches back to the start counts as a found neighbour, so such a
                // cell is dropped without scanning.
                boolean closePreviousFound = difference >= index;
                for (int back = 1; back <= difference && !closePreviousFound; back++) {
                    closePreviousFound = cells[index - back] != null;
                }
                if (closePreviousFound) {
                    cells[index] = null;
                    continue;
                }
            }
            previousRow = cell.row;
            currentRowHeight = 1;
        }
    }

    /**
     * Mode 1 gives Basic authorization and mode 2 gives Digest; any other mode throws a
     * MediaParseException with type 4.
     */
    public final String buildAuthHeader(Credentials credentials, Uri uri, int requestMethod) throws MediaParseException {
        int authMode = this.count;
        if (authMode != 1) {
            if (authMode != 2) {
                throw new MediaParseException(null, new UnsupportedOperationException(), false, 4);
            }
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                String method = RtspMessages.methodName(requestMethod);
                // Builds the digest in three MD5 passes: HA1 over user:realm:password, HA2 over
                // method:uri, and the response over HA1:nonce:HA2. MessageDigest resets after each
                // digest call, so one instance is reused.
                String userRealmPassword = credentials.username + ":" + (String) this.lock + ":" + credentials.password;
                Charset charset = Encoding.charset;
                String ha1 = CommonUtil.toHexString(digest.digest(userRealmPassword.getBytes(charset)));
                String ha2 = CommonUtil.toHexString(digest.digest((method + ":" + uri).getBytes(charset)));
                String response = CommonUtil.toHexString(digest.digest((ha1 + ":" + (String) this.thread + ":" + ha2).getBytes(charset)));
                String header;
                // The opaque field is added only when the stored opaque value is not empty.
                if (((String) this.handler).isEmpty()) {
                    header = String.format(Locale.US,
                            "Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\"",
                            credentials.username, (String) this.lock, (String) this.thread, uri, response);
                } else {
                    header = String.format(Locale.US,
                            "Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\", opaque=\"%s\"",
                            credentials.username, (String) this.lock, (String) this.thread, uri, response, (String) this.handler);
                }
                return header;
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                throw new MediaParseException(null, noSuchAlgorithmException, false, 4);
            }
        }
        // Basic credentials are user:password, encoded in Base64 with the RTSP charset.
        String userPassword = credentials.username + ":" + credentials.password;
        String encoded = Base64.encodeToString(userPassword.getBytes(Encoding.charset), Base64.DEFAULT);
        return TextHelpers.concat("Basic ", encoded);
    }

    /**
     * Each call undoes one reference; count must be positive. When the count reaches zero the
     * thread is quit and both references are cleared.
     */
    public final void release() {
        synchronized (lock) {
            AppHelpers.check(count > 0);
            int n = count - 1;
            count = n;
            if (n == 0) {
                if (handler != null) {
                    ((HandlerThread) handler).quit();
                    handler = null;
                    thread = null;
                }
            }
        }
    }

    @Override
    public final void start() {
        // Must be called before post, which needs the handler created here; the handler runs on
        // the new thread's looper.
        this.thread = new HandlerThread((String) this.lock, this.count);
        ((HandlerThread) this.thread).start();
        this.handler = new Handler(((HandlerThread) this.thread).getLooper());
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 5: {
                Formatter formatter = new Formatter();
                DetectionColumn[] columns = (DetectionColumn[]) thread;
                // Uses the first column for the row count, or the last one at index count + 1 when
                // the first is missing; toString fails if both are missing.
                DetectionColumn column = columns[0];
                if (column == null) {
                    column = columns[count + 1];
                }
                for (int i = 0; i < column.cells.length; ++i) {
                    formatter.format("CW %3d:", i);
                    // Each line lists, for every column, the cell's row and value, and a blank
                    // slot where the column or cell is missing.
                    for (int n = 0; n < count + 2; ++n) {
                        DetectionColumn current = columns[n];
                        if (current == null) {
                            formatter.format("    |   ");
                            continue;
                        }
                        BarcodeCell cell = current.cells[i];
                        if (cell == null) {
                            formatter.format("    |   ");
                            continue;
                        }
                        formatter.format(" %3d|%3d", cell.row, cell.value);
                    }
                    formatter.format("%n");
                }
                String string = formatter.toString();
                formatter.close();
                return string;
            }
            default:
                return super.toString();
        }
    }
}
