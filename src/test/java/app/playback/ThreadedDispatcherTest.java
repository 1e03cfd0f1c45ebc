/*
 * Tests ThreadedDispatcher through several constructor forms: a prioritised worker thread, a
 * reference-counted looper holder, an auth-header builder, a key-filtered config holder, and a
 * barcode row table. The fields thread, handler and lock hold different kinds of objects depending
 * on the constructor, so tests cast them or assign them directly.
 */
package app.playback;

import static org.junit.Assert.*;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Process;
import app.barcode.BarcodeCell;
import app.detect.RowIndicatorColumn;
import app.exec.Task;
import app.model.*;
import app.player.MediaParseException;
import app.session.BoundaryBox;
import com.google.zxing.ResultPoint;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadedDispatcherTest {

    @Test
    public void workerRunsTasksOnSqfliteThread() throws Exception {
        ThreadedDispatcher worker = new ThreadedDispatcher(Process.THREAD_PRIORITY_BACKGROUND, 0);
        worker.start();
        HandlerThread thread = (HandlerThread) worker.thread;
        BlockingQueue<String> ran = new LinkedBlockingQueue<>();
        // The task records its thread name followed by its priority. THREAD_PRIORITY_BACKGROUND is
        // 10, which gives the expected "Sqflite10".
        worker.post(new Task(() -> ran.add(Thread.currentThread().getName() + Process.getThreadPriority(Process.myTid()))));
        assertEquals("Sqflite10", ran.poll(5, TimeUnit.SECONDS));
        // A second quit is tolerated, and the thread then ends.
        worker.quit();
        worker.quit();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void releaseQuitsThreadAtLastReference() throws Exception {
        ThreadedDispatcher looper = new ThreadedDispatcher();
        HandlerThread thread = new HandlerThread("playback");
        thread.start();
        looper.handler = thread;
        looper.thread = thread.getLooper();
        // With count 2, the first release only drops a reference and keeps the handler. The second
        // quits the thread and clears thread, and a third release throws.
        looper.count = 2;
        looper.release();
        assertSame(thread, looper.handler);
        looper.release();
        assertNull(looper.thread);
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertThrows(IllegalStateException.class, looper::release);
    }

    @Test
    public void buildsBasicAndDigestHeaders() throws Exception {
        Credentials user = new Credentials("u", "p");
        Uri uri = Uri.parse("rtsp://h/s");
        // The last constructor argument picks the scheme: 1 gives Basic with a trailing newline, 2
        // gives Digest.
        assertEquals("Basic dTpw\n", new ThreadedDispatcher("r", "n", "", 1).buildAuthHeader(user, uri, 2));
        String digest = "Digest username=\"u\", realm=\"r\", nonce=\"n\", uri=\"rtsp://h/s\", "
                + "response=\"607d88858b86ffea4761dc877df0f9a6\"";
        assertEquals(digest, new ThreadedDispatcher("r", "n", "", 2).buildAuthHeader(user, uri, 2));
        // A non-empty opaque value is appended as a last field, and an empty one is left out.
        assertEquals(digest + ", opaque=\"o\"", new ThreadedDispatcher("r", "n", "o", 2).buildAuthHeader(user, uri, 2));
        // Scheme 3 is refused with MediaParseException, whose dataType is 4.
        MediaParseException e = assertThrows(MediaParseException.class,
                () -> new ThreadedDispatcher("r", "n", "", 3).buildAuthHeader(user, uri, 2));
        assertEquals(4, e.dataType);
    }

    @Test
    public void configAppliesWhenListedKeysAgree() {
        ThreadedDispatcher config = new ThreadedDispatcher((PlayerImpl) null, 1);
        ((Map<Object, Object>) config.lock).put("listener", List.of("b"));
        KeyedValues a = new KeyedValues(Map.of("a", 1)), ab = new KeyedValues(Map.of("a", 1, "b", 2));
        // filterByKeys keeps only listed keys that are present, so "z" adds nothing and "b" is
        // dropped.
        assertEquals(Map.of("a", 1), ThreadedDispatcher.filterByKeys(ab, List.of("a", "z")).entries);
        // Values without the listed key "b" are applied and stored in thread. Values containing
        // "b" throw NullPointerException and leave the earlier value in place.
        ThreadedDispatcher.checkAndApplyConfig(config, a);
        assertSame(a, config.thread);
        assertThrows(NullPointerException.class, () -> ThreadedDispatcher.checkAndApplyConfig(config, ab));
        assertSame(a, config.thread);
    }

    @Test
    public void prunesUnreachableCellsAndPrintsTable() {
        BarcodeCell[] cells = {new BarcodeCell(1, 0), new BarcodeCell(2, 3), new BarcodeCell(5, 6), new BarcodeCell(1, 0)};
        BoundaryBox box = new BoundaryBox(new ResultPoint(0, 0), new ResultPoint(9, 0), new ResultPoint(0, 4), new ResultPoint(9, 4));
        BarcodeCell metadata = new BarcodeCell(0, 0);
        metadata.columnCount = 1;
        metadata.row = 6;
        ThreadedDispatcher result = new ThreadedDispatcher(metadata, box);
        RowIndicatorColumn left = new RowIndicatorColumn(cells, box, true);
        // Pruning clears the third and fourth cells of the left row-indicator column.
        result.pruneUnreachable(left);
        assertNull(cells[2]);
        assertNull(cells[3]);
        ((DetectionColumn[]) result.thread)[0] = left;
        assertEquals(String.format("CW   0:   0|  1    |       |   %nCW   1:   1|  2    |       |   %n"
                + "CW   2:    |       |       |   %nCW   3:    |       |       |   %n"), result.toString());
    }
}
