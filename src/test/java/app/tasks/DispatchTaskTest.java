/*
 * Exercises DispatchTask, which takes a target, an argument, a payload and an integer kind and
 * does kind-specific work when run. Each test builds the collaborators for one group of kinds,
 * runs the task synchronously through the run helper, and then checks the side effects. Effects
 * that land on an executor, a future or the main looper are awaited or idled before they are
 * asserted. The Fonts provider holds its file in a static field, which the emoji test sets before
 * the loader opens it.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import androidx.fragment.app.*;
import androidx.fragment.app.DefaultSpecialEffectsController.AnimationEffect;
import androidx.fragment.app.DefaultSpecialEffectsController.AnimationInfo;
import androidx.fragment.app.DefaultSpecialEffectsController.TransitionEffect;
import androidx.fragment.app.SpecialEffectsController.Operation;
import app.channel.ChannelHolder;
import app.common.ResultFuture;
import app.concurrent.*;
import app.database.DatabaseHolder;
import app.emoji.*;
import app.hotupdate.HotUpdateKit.Reply;
import app.jobs.TaskHolder;
import app.work.*;
import io.flutter.embedding.android.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Kinds 0-5, 14, 17, 20, 21, 25 and default: emoji loading, fragment effects, futures, work, keys, channel jobs. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Runs the task on the calling thread. Assertions straight after it see every effect except
     * those handed to a looper, an executor or a future.
     */
    static void run(Object t, Object a, Object p, int k) {
        new DispatchTask(t, a, p, k).run();
    }

    /**
     * A single-thread pool with no keep-alive. The emoji tests assert that it ends up shut down,
     * so kind 0 is expected to shut down the executor it is given, on success and on failure.
     */
    static ThreadPoolExecutor pool() {
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    /**
     * Asserts that the future failed and unwraps the ExecutionException, so tests can compare the
     * exception the work itself threw.
     */
    static Throwable cause(Future<?> f) {
        return assertThrows(ExecutionException.class, f::get).getCause();
    }

    /**
     * A stand-alone font provider. query answers any projection with one row, and openFile serves
     * whatever Fonts.file points to at call time, opened read-only.
     */
    public static class Fonts extends ContentProvider {
        static File file;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            // Picks each cell from the column name's ending. For example, the projection {"x_id",
            // "font_weight", "font_variation_settings", "other"} yields the row {1, 400, null, 0}.
            for (int i = 0; i < cols.length; i++) row[i] = cols[i].endsWith("id") ? (Object) 1 : cols[i].endsWith("weight") ? (Object) 400 : cols[i].endsWith("settings") ? null : (Object) 0;
            c.addRow(row);
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException { return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void emojiFontLoadsFromSystemProvider() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        PackageInfo pk = new PackageInfo();
        pk.packageName = "fonts";
        pk.applicationInfo = new ApplicationInfo();
        pk.applicationInfo.packageName = "fonts";
        pk.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        pk.signatures = new Signature[] {new Signature(new byte[] {1})};
        pm.installPackage(pk);
        ComponentName cn = new ComponentName("fonts", Fonts.class.getName());
        ProviderInfo pi = pm.addProviderIfNotPresent(cn);
        pi.authority = "fonts.prov";
        pi.applicationInfo = pk.applicationInfo;
        pm.addIntentFilterForProvider(cn, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        // Creating the provider with pi binds the "fonts.prov" authority to this Fonts instance,
        // so resolver calls reach query and openFile.
        Robolectric.buildContentProvider(Fonts.class).create(pi);
        // Setting the file after the provider is created is enough, because openFile reads the
        // static field only when the loader asks for the font.
        Fonts.file = File.createTempFile("emoji", ".ttf");
        Files.write(Fonts.file.toPath(), new byte[] {7, 7});
        ResultFuture f = new ResultFuture();
        ThreadPoolExecutor ex = pool();
        run(new EmojiLoader(ctx), f, ex, 0);
        // The load finishes on the pool thread, so the test waits up to five seconds for the
        // result instead of reading it at once.
        assertArrayEquals(new byte[] {7, 7}, ((EmojiResult) f.get(5, TimeUnit.SECONDS)).data);
        assertTrue(ex.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void emojiLoadFailsWithoutProvider() throws Exception {
        ResultFuture f = new ResultFuture();
        ThreadPoolExecutor ex = pool();
        run(new EmojiLoader(RuntimeEnvironment.getApplication()), f, ex, 0);
        assertEquals("EmojiCompat font provider not available on this device.", cause(f).getMessage());
        assertTrue(ex.isShutdown());
    }

    @Test
    public void fragmentEffects() {
        Activity act = Robolectric.setupActivity(Activity.class);
        FrameLayout box = new FrameLayout(act);
        View v = new View(act);
        box.addView(v);
        // startViewTransition before removeView keeps v as a disappearing child of box. v only
        // loses its parent once kind 1 ends that transition.
        box.startViewTransition(v);
        box.removeView(v);
        Operation op = new Operation(new Fragment());
        AnimationEffect effect = new AnimationEffect(new AnimationInfo(op));
        // This is the operation's only effect. The assertion below expects that running it through
        // kind 1 marks the operation completed.
        op.effects.add(effect);
        run(box, v, effect, 1);
        assertNull(v.getParent());
        assertTrue(op.completed);

        List<Object> seen = new ArrayList<>();
        // Records which fragment is asked for its enter-transition callback. It returns null, so
        // only the choice of fragment is observed.
        class F extends Fragment {
            public SharedElementCallback getEnterTransitionCallback() { seen.add(this); return null; }
        }
        F in = new F(), out = new F();
        run(new Operation(in), new Operation(out), new TransitionEffect(true, new ArrayMap<>()), 2);
        run(new Operation(in), new Operation(out), new TransitionEffect(false, new ArrayMap<>()), 2);
        // A TransitionEffect built with true makes kind 2 query the second operation's fragment
        // (out); one built with false queries the first (in). That gives the order [out, in].
        assertEquals(List.of(out, in), seen);

        FrameLayout root = new FrameLayout(act);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(30, 20);
        lp.leftMargin = 10;
        lp.topMargin = 5;
        root.addView(v, lp);
        act.setContentView(root);
        // Idling the main looper lets layout run, so v has its margins and size applied before
        // kind 3 measures it.
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        run(FragmentTransition.PLATFORM_IMPL, v, r, 3);
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        // If the root is on screen at (x, y), the margins of 10 and 5 and the size of 30 by 20
        // give the rectangle (x+10, y+5, x+40, y+25).
        assertEquals(new Rect(at[0] + 10, at[1] + 5, at[0] + 40, at[1] + 25), r);
    }

    @Test
    public void runnableCompletesFuture() throws Exception {
        int[] n = {0};
        CompletableTask t = new CompletableTask();
        run(t, (Runnable) () -> n[0]++, "v", 4);
        assertEquals("v", t.get());
        CompletableTask f = new CompletableTask();
        run(f, (Runnable) () -> { throw new IllegalStateException("x"); }, "v", 4);
        assertEquals("x", cause(f).getMessage());
        CompletableTask c = new CompletableTask();
        c.cancel(false);
        run(c, (Runnable) () -> n[0]++, "v", 4);
        assertEquals(1, n[0]);
    }

    @Test
    public void futureChainsOntoInput() throws Exception {
        CompletableTask in = new CompletableTask(), out = new CompletableTask(), next = new CompletableTask();
        in.set(2);
        next.set("two");
        run(in, out, (TaskFunction) v -> v.equals(2) ? next : null, 5);
        assertEquals("two", out.get());
        CompletableTask cancelled = new CompletableTask(), out2 = new CompletableTask();
        cancelled.cancel(true);
        run(cancelled, out2, null, 5);
        assertTrue(out2.isCancelled());
        IOException io = new IOException();
        CompletableTask failed = new CompletableTask(), out3 = new CompletableTask();
        failed.setException(io);
        run(failed, out3, null, 5);
        assertSame(io, cause(out3));
        CompletableTask out4 = new CompletableTask();
        run(in, out4, (TaskFunction) v -> { throw io; }, 5);
        assertSame(io, cause(out4));
    }

    @Test
    public void pendingChainsCompleteEachOnItsOwnInner() throws Exception {
        CompletableTask in = new CompletableTask(), first = new CompletableTask(), second = new CompletableTask(), out = new CompletableTask();
        in.set(1);
        // More chains wait than the machine has CPUs, so a shared pool has no thread left for the last.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) run(in, new CompletableTask(), (TaskFunction) v -> first, 5);
        run(in, out, (TaskFunction) v -> second, 5);
        second.set("second");
        assertEquals("second", out.get(5, TimeUnit.SECONDS));
        // Cancelling first releases the chains still waiting on it, so their waits do not outlive
        // the test.
        first.cancel(false);
    }

    @Test
    public void streamWriteSwallowsFailure() {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        app.session.RtspMessageChannel ch = new app.session.RtspMessageChannel(new Object());
        run(new app.session.RtspMessageSender(bo, ch), "OPTIONS".getBytes(), null, 14);
        assertEquals("OPTIONS", bo.toString());
        OutputStream bad = new OutputStream() {
            public void write(int b) throws IOException { throw new IOException(); }
        };
        run(new app.session.RtspMessageSender(bad, ch), new byte[1], null, 14);
    }

    @Test
    public void runsPayloadAndRoomKindThrows() {
        int[] n = {0};
        run(new app.input.MediaSession("p"), null, (Runnable) () -> n[0]++, 17);
        assertEquals(1, n[0]);
        assertThrows(NullPointerException.class, () -> run(new DatabaseHolder(), "SELECT 1", List.of(), 20));
    }

    @Test
    public void finishedWorkIsRemovedAndReported() {
        WorkerService svc = new WorkerService();
        WorkerRequest req = new WorkerRequest(new WorkSpec("w"));
        svc.running.put("w", req);
        List<String> got = new ArrayList<>();
        svc.listeners.add((id, again) -> got.add(id.workSpecId + again));
        CompletableTask done = new CompletableTask();
        done.set(false);
        run(svc, done, req, 21);
        assertTrue(svc.running.isEmpty());
        WorkerRequest newer = new WorkerRequest(new WorkSpec("w"));
        svc.running.put("w", newer);
        CompletableTask failed = new CompletableTask();
        failed.setException(new IOException());
        run(svc, failed, req, 21);
        assertSame(newer, svc.running.get("w"));
        assertEquals(List.of("wfalse", "wtrue"), got);
        // Only the first log line under the tag is checked; it comes from the successful run.
        assertEquals("WorkerService w executed; reschedule = false", ShadowLog.getLogsForTag(WorkerService.TAG).get(0).msg);
    }

    @Test
    public void keyUpIsSynthesized() {
        List<KeyEmbedderResponder.KeyData> sent = new ArrayList<>();
        KeyEmbedderResponder r = new KeyEmbedderResponder(sent::add);
        r.pressingRecords.put(0x700e1L, 0x200000102L);
        run(r, new KeyboardMap.KeyPair(0x700e1L, 0x200000102L), new KeyEvent(1, 2, 0, 59, 0), 25);
        assertFalse(sent.get(0).down);
        assertEquals(2000, sent.get(0).timestampMicros);
        assertTrue(r.pressingRecords.isEmpty());
    }

    @Test
    public void defaultRepliesOnChannelHandler() {
        ChannelHolder ch = new ChannelHolder(new Handler(Looper.getMainLooper()));
        Reply ok = new Reply(), bad = new Reply();
        run((TaskHolder) () -> true, ch, ok, 15);
        run((TaskHolder) () -> { throw new IOException("no"); }, ch, bad, 99);
        assertFalse(ok.done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, ok.value);
        assertEquals("error", bad.code);
    }
}
