/*
 * Covers several playback pieces run through PlatformTask or small helper types: attaching a
 * metrics session, routing a notification dismissal to media controllers, the restart plugin, an
 * event forwarder, and renderer slot states. The shared log records, in order, callbacks from Rec
 * track holders, controller callbacks and proxied listeners, so tests can assert whole call
 * sequences. PlatformTask is built with a different argument list in each test and invoked
 * synchronously through run().
 */
package app.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.media.metrics.LogSessionId;
import android.os.*;
import androidx.media3.common.Format;
import app.collect.SmallSet;
import app.events.AnalyticsCollector;
import app.metrics.PlayerId;
import app.player.PlayerListener;
import app.restart.RestartPlugin;
import app.selection.*;
import app.session.*;
import app.source.SampleQueue;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * log.
     */
    final List<Object> log = new ArrayList<>();

    /**
     * A track holder whose hooks log 1 for started, 2 for stopped, 3 for disabled and 4 for reset.
     * Messages are logged as "type:message=payload", and ended sets what isEnded returns.
     */
    class Rec extends TrackHolder {
        boolean ended;
        Rec(int type) { super(type); }
        protected void onStarted() { log.add(1); }
        protected void onStopped() { log.add(2); }
        protected void onDisabled() { log.add(3); }
        protected void onReset() { log.add(4); }
        public boolean isEnded() { return ended; }
        public void handleMessage(int m, Object p) { log.add(trackType + ":" + m + "=" + p); }
    }

    @Test
    public void metricsSessionIsAttachedOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        PlayerImpl player = new PlayerImpl(null);
        AnalyticsCollector host = new AnalyticsCollector(null);
        player.analyticsCollector = host;
        PlayerId id = new PlayerId();
        // Every system-service lookup returns null here, so the metrics service is reported
        // unavailable. The id keeps LOG_SESSION_ID_NONE and a message is logged.
        Context none = new ContextWrapper(ctx) {
            public Object getSystemService(String name) { return null; }
        };
        new PlatformTask(none, true, player, id, 0).run();
        assertEquals(LogSessionId.LOG_SESSION_ID_NONE, id.idHolder.logSessionId);
        assertEquals("MediaMetricsService unavailable.", ShadowLog.getLogsForTag("ExoPlayerImpl").get(0).msg);
        // With the real context a session id is attached, and exactly one listener is added to the
        // collector.
        new PlatformTask(ctx, true, player, id, 0).run();
        assertNotEquals(LogSessionId.LOG_SESSION_ID_NONE, id.idHolder.logSessionId);
        assertEquals(1, host.listeners.size());
        // Running again with the flag false, on an id that already holds a session, throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new PlatformTask(ctx, false, player, id, 0).run());
    }

    /**
     * The controller's callback throws the given failure if one was passed. Otherwise it logs seq
     * for a notification-dismissed command and "?" for any other command.
     */
    ControllerInfo controller(RemoteException failure) {
        return new ControllerInfo(new SessionCallback() {
            public void sendCommand(int seq, SessionCommand command, Bundle args) throws RemoteException {
                if (failure != null) throw failure;
                log.add(command.customAction.endsWith("NOTIFICATION_DISMISSED_EVENT_KEY") ? seq : "?");
            }
            public void sendResult(int seq, session.LibraryResult result) {}
        });
    }

    @Test
    public void dismissalGoesToControllerThenQueueCompletes() {
        ConnectedControllers controllers = new ConnectedControllers();
        MediaSessionImpl router = new MediaSessionImpl(new MediaSessionStub(controllers));
        ControllerInfo known = controller(null), routed = controller(null), stranger = controller(null),
                dead = controller(new DeadObjectException());
        // Known and dead are registered controllers, routed is only in the router's connected
        // list, and stranger is in neither. Known also has one queued completion.
        controllers.add(known);
        controllers.add(dead);
        router.connected.add(routed);
        controllers.enqueue(known, () -> log.add("queued"));
        Runnable command = () -> log.add("run");
        // Expected trace: first known gives 0, "run", "queued"; second known gives 1, "run";
        // routed gives 0, "run" from its own counter; stranger and dead each give only "run". The
        // flag-false run adds a last "run".
        for (ControllerInfo c : List.of(known, known, routed, stranger, dead)) {
            new PlatformTask(router, true, c, command, 1).run();
        }
        new PlatformTask(router, false, known, command, 1).run();
        assertEquals(List.of(0, "run", "queued", 1, "run", 0, "run", "run", "run", "run"), log);
        // Because its send failed, the dead controller is removed from the registry.
        assertNull(controllers.lookup(dead));
    }

    @Test
    public void restartStartsIntentOrUnbindsPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RestartPlugin plugin = new RestartPlugin();
        Intent intent = new Intent("restart");
        // With the flag false and a working activity, the intent is started and restartPending
        // becomes true.
        new PlatformTask(plugin, activity, intent, false).run();
        assertTrue(plugin.restartPending);
        assertSame(intent, shadowOf(activity).getNextStartedActivity());
        // This activity's startActivity always throws, which drives the failure path.
        Activity failing = new Activity() {
            public void startActivity(Intent i) { throw new IllegalStateException("no"); }
        };
        // When the start throws, restartPending is cleared and "Restart failed: " plus the
        // exception message is logged.
        new PlatformTask(plugin, failing, intent, true).run();
        assertFalse(plugin.restartPending);
        assertEquals("Restart failed: no", ShadowLog.getLogsForTag("RestartPlugin").get(0).msg);
    }

    @Test
    public void forwarderSendsAudioSessionAndState() throws Exception {
        // Three holders with track types 1, 2 and 3, bound to the main looper.
        PlayerImpl player = new PlayerImpl(Looper.getMainLooper(), new Rec(1), new Rec(2), new Rec(3));
        // The proxy logs the invoked method's name followed by its first argument, for any
        // listener method.
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerListener.class}, (p, m, a) -> log.add(m.getName() + a[0]));
        player.listeners.add(listener);
        player.availableCommands = "C";
        player.playlistMetadata = "M";
        PlayerEventForwarder forwarder = new PlayerEventForwarder(player, 3);
        // Calling accept from a thread other than the main looper thread throws. FutureTask wraps
        // that failure in ExecutionException.
        FutureTask<?> other = new FutureTask<>(() -> forwarder.accept(0, 5), null);
        new Thread(other).start();
        assertThrows(ExecutionException.class, other::get);
        forwarder.accept(0, 7);
        forwarder.invoke(listener);
        // A forwarder built with 15 reports available commands and playlist metadata, while the
        // one built with 3 reports the audio session id. Holders of types 1 and 2 received message
        // 10 with payload 7, and type 3 received nothing.
        new PlayerEventForwarder(player, 15).invoke(listener);
        assertEquals(List.of("1:10=7", "2:10=7", "onAudioSessionIdChanged7", "onAvailableCommandsChangedC",
                "onPlaylistMetadataChangedM"), log);
    }

    @Test
    public void flagsCompareByValue() throws Exception {
        PlayerFlagsBuilder b = new PlayerFlagsBuilder();
        b.supportedFormats = SmallSet.of(5, 1, 2);
        // With every boolean field true and supported formats {5, 1, 2}, the built flags equal
        // DEFAULT and share its hash code.
        for (Field f : PlayerFlagsBuilder.class.getFields()) if (f.getType() == boolean.class) f.set(b, true);
        assertEquals(PlayerFlags.DEFAULT, new PlayerFlags(b));
        assertEquals(PlayerFlags.DEFAULT.hashCode(), new PlayerFlags(b).hashCode());
        // Changing any single public field (booleans to false, the set to {1, 5}) must break
        // equality. The field name labels the failing assertion, and each field is restored before
        // the next one.
        for (Field f : PlayerFlagsBuilder.class.getFields()) {
            Object old = f.get(b);
            f.set(b, f.getType() == boolean.class ? (Object) false : SmallSet.of(1, 5));
            assertNotEquals(f.getName(), PlayerFlags.DEFAULT, new PlayerFlags(b));
            f.set(b, old);
        }
    }

    @Test
    public void slotMovesHoldersThroughStates() {
        Rec a = new Rec(1), b = new Rec(1);
        // Two holders of the same type share one slot. At state 0 neither counts as active.
        RendererTrackSlot slot = new RendererTrackSlot(a, b, 0);
        assertEquals(0, slot.countActive());
        // Both start at state 1. promoteToReady moves only a to 2, but both then count as active.
        a.state = b.state = 1;
        slot.promoteToReady();
        assertEquals(2, slot.countActive());
        assertEquals(List.of(2, 1), List.of(a.state, b.state));
        // A slot state of 3 counts as in transition with a readable sample. Promoting again leaves
        // b at 1.
        slot.state = 3;
        assertTrue(slot.isInTransition() && slot.hasReadableSample());
        slot.promoteToReady();
        assertEquals(1, b.state);
        RendererTrackSlot.resetToIdle(b);
        TrackController clock = new TrackController();
        clock.activeHolder = a;
        clock.standalone = false;
        // Releasing a puts it at state 0, clears the controller's active holder and sets
        // standalone. Releasing a holder that is not in the slot throws.
        slot.release(a, clock);
        assertTrue(a.state == 0 && clock.activeHolder == null && clock.standalone);
        assertThrows(IllegalStateException.class, () -> slot.release(new Rec(1), clock));
        // Two updateSlotState calls in a row clear pendingSecondary.
        slot.pendingSecondary = true;
        slot.updateSlotState();
        slot.updateSlotState();
        assertFalse(slot.pendingSecondary);
        // Across this test the hooks fired once each, in the order started, stopped, disabled,
        // reset.
        assertEquals(List.of(1, 2, 3, 4), log);
    }

    @Test
    public void slotFollowsPeriodStreams() {
        Rec a = new Rec(1);
        RendererTrackSlot slot = new RendererTrackSlot(a, null, 0);
        SampleQueue q0 = new SampleQueue(), q1 = new SampleQueue();
        PeriodHolder p0 = new PeriodHolder(new SampleQueue[] {q0}, new PeriodInfo("p0", 0, false), 0);
        PeriodHolder p1 = new PeriodHolder(new SampleQueue[] {q1}, new PeriodInfo("p1", 10, false), 100);
        // Linking p1 after p0 lets the slot tell the period a holder reads from apart from the
        // period that follows it.
        p1.previous = p0;
        a.state = 1;
        a.stream = q0;
        // A holder reading p0's queue is found for p0 but not for p1. It can be reused only for
        // the following period p1.
        assertSame(a, slot.findHolderForSample(p0));
        assertNull(slot.findHolderForSample(p1));
        assertFalse(slot.canReuseTrack(a, p0));
        assertTrue(slot.canReuseTrack(a, p1));
        Format format = new Format("audio/mp4a-latm");
        TrackSelection one = new TrackSelection() {
            public int length() { return 1; }
            public Format get(int i) { return format; }
        };
        TrackSelectionResult on = new TrackSelectionResult(new TrackSelection[] {one}, new boolean[] {true});
        TrackSelectionResult off = new TrackSelectionResult(new TrackSelection[1], new boolean[1]);
        TrackController clock = new TrackController();
        // Advancing to p1 with an enabled selection returns 3 and moves a onto q1, period "p1" and
        // the selected format. Advancing again to the same period returns 1.
        assertEquals(3, slot.advanceTrack(a, p1, on, clock));
        assertTrue(a.stream == q1 && a.periodId == "p1" && ((Object[]) a.streamFormats)[0] == format);
        assertEquals(1, slot.advanceTrack(a, p1, on, clock));
        RendererTrackSlot.setCurrentStreamFinal(a, 50);
        // Once the stream is marked final at 50, advancing with a disabled selection returns 0
        // while the holder has not ended. After it ends the result is 1 and the holder is back at
        // state 0.
        assertEquals(0, slot.advanceTrack(a, p0, off, clock));
        a.ended = true;
        assertEquals(1, slot.advanceTrack(a, p0, off, clock));
        assertEquals(0, a.state);
    }
}
