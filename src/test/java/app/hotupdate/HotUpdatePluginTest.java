/*
 * Drives the hot-update plugin end to end under Robolectric: each test launches the main activity,
 * calls the "flutter_hot_update" method channel and listens on "flutter_hot_update/events" through
 * the engine's Dart executor, then checks replies and error codes. A loopback HTTP server answers
 * from the served map, but each response stops after its first byte until the release latch opens.
 * That pause lets tests watch a stage while it is still downloading. launch, call, pack, restart
 * and idleUntil come from the statically imported HotUpdateKit.
 */
package app.hotupdate;

import static app.hotupdate.HotUpdateKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import com.sun.net.httpserver.HttpServer;
import com.sysavio.jziohvxc.MainActivity;
import dev.hotupdate.flutter_hot_update.HotUpdateRestartActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class HotUpdatePluginTest {
    /**
     * Bound to an ephemeral loopback port, so stage URLs are built from the port it actually got.
     */
    private final HttpServer server;
    /**
     * Maps a request path to its response body, and tests fill it before staging. The handler
     * reads body.length, so a requested path missing here throws inside the handler.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Opened at most once per test. Until then every response waits after its first byte, for up
     * to 20 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    public HotUpdatePluginTest() throws Exception {
        // Port 0 lets the system choose a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = served.get(x.getRequestURI().getPath());
            // A one-byte body declares 100000 bytes (1 + 99999), so that download can never
            // complete on its own and stays in progress. Every other body declares its real
            // length.
            x.sendResponseHeaders(200, body.length + (body.length == 1 ? 99999 : 0));
            x.getResponseBody().write(body, 0, 1);
            x.getResponseBody().flush();
            // The wait ends when a test opens the latch or after 20 seconds, whichever comes
            // first. An interrupt is swallowed, and the remaining bytes are still written.
            try { release.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            x.getResponseBody().write(body, 1, body.length - 1);
            x.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // The latch is opened before stopping, so a handler still parked in await returns at once
        // instead of waiting out its timeout.
        release.countDown();
        server.stop(0);
    }

    /**
     * Builds stage arguments with a plain http URL to loopback. The plugin accepts these, but it
     * refuses a plain http URL to another host with insecure_url.
     */
    private Map<String, Object> stage(String id, String path) {
        return Map.of("patchId", id, "packageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @Test
    public void stagedPatchRunsOnTrialUntilConfirmed() throws Exception {
        MainActivity a = launch();
        served.put("/p1.zip", pack("p1", false));
        // Opened before staging, so the whole package arrives without a pause after the first
        // byte.
        release.countDown();
        List<Object> events = new ArrayList<>();
        a.getFlutterEngine().getDartExecutor().listen("flutter_hot_update/events", null, events::add);
        assertEquals(Map.of("patchId", "p1", "phase", "ready"), call(a, "stage", stage("p1", "/p1.zip")).value);
        // Progress events may repeat "downloading", so the check takes distinct phases in arrival
        // order.
        idleUntil(() -> events.size() >= 3);
        assertEquals(List.of("downloading", "verifying", "ready"), events.stream().map(e -> ((Map<?, ?>) e).get("phase")).distinct().toList());
        assertEquals("p1", call(a, "status", null).map().get("pendingPatchId"));
        // After the restart, p1 runs on trial and startupConfirmed is false. Until confirm
        // succeeds, new stages are refused with startup_unconfirmed.
        restart();
        a = launch();
        assertEquals(false, call(a, "status", null).map().get("startupConfirmed"));
        assertEquals("startup_unconfirmed", call(a, "stage", stage("p2", "/p2.zip")).code);
        // Confirm needs both the compiled and the resource patch id to match the trial patch. An
        // empty resource id gives identity_mismatch.
        assertEquals("identity_mismatch", call(a, "confirm", Map.of("compiledPatchId", "p1", "resourcePatchId", "")).code);
        assertEquals(true, call(a, "confirm", Map.of("compiledPatchId", "p1", "resourcePatchId", "p1")).map().get("startupConfirmed"));
        // Only after a confirmed start does the next launch report p1 as the running patch.
        restart();
        assertEquals("p1", call(launch(), "status", null).map().get("runningPatchId"));
    }

    @Test
    public void badPackagesAndUrlsAreRefusedWithTheirCodes() throws Exception {
        MainActivity a = launch();
        // Passing true to pack yields a package that stage rejects with signature_invalid.
        served.put("/bad.zip", pack("p1", true));
        release.countDown();
        assertEquals("signature_invalid", call(a, "stage", stage("p1", "/bad.zip")).code);
        assertEquals("insecure_url", call(a, "stage", Map.of("patchId", "p1", "packageUrl", "http://example.com/p.zip")).code);
        assertEquals("notImplemented", call(a, "other", null).code);
        // A non-string compiledPatchId fails inside the handler. It comes back as the generic
        // internal_error with a fixed message.
        HotUpdateKit.Reply malformed = call(a, "confirm", Map.of("compiledPatchId", 7));
        assertEquals("internal_error: Hot update operation failed", malformed.code + ": " + malformed.message);
        // None of the refused calls left a pending patch behind.
        assertNull(call(a, "status", null).map().get("pendingPatchId"));
    }

    @Test
    public void cancelEndsARunningStageAndASecondStageIsBusy() {
        MainActivity a = launch();
        // A one-byte body declares 100000 bytes. The latch is never opened here, so this download
        // runs until it is cancelled.
        served.put("/slow.zip", new byte[1]);
        Reply first = new Reply();
        List<Object> events = new ArrayList<>();
        a.getFlutterEngine().getDartExecutor().listen("flutter_hot_update/events", null, events::add);
        a.getFlutterEngine().getDartExecutor().invokeMethod("flutter_hot_update", "stage", stage("p1", "/slow.zip"), first);
        // This event shows the first byte has arrived (received 1, total 0), so the stage is
        // certainly still in flight.
        idleUntil(() -> events.contains(Map.of("patchId", "p1", "phase", "downloading", "received", 1L, "total", 0L)));
        // While one stage is running, any second stage is refused with busy, whatever its patch
        // id.
        assertEquals("busy", call(a, "stage", stage("p2", "/slow.zip")).code);
        // Cancel replies null at once. The stage already waiting then ends with the cancelled
        // error.
        assertNull(call(a, "cancel", null).value);
        idleUntil(() -> first.done);
        assertEquals("cancelled", first.code);
    }

    @Test
    public void eventsStopWhenDartCancelsAndResumeOnANewListen() throws Exception {
        MainActivity a = launch();
        served.put("/p1.zip", pack("p1", false));
        served.put("/p2.zip", pack("p2", false));
        DartExecutor dart = a.getFlutterEngine().getDartExecutor();
        List<Object> old = new ArrayList<>(), fresh = new ArrayList<>();
        dart.listen("flutter_hot_update/events", null, old::add);
        Reply staged = new Reply();
        dart.invokeMethod("flutter_hot_update", "stage", stage("p1", "/p1.zip"), staged);
        idleUntil(() -> old.size() == 2); // "downloading", then the first byte; the server holds the rest
        // Dart stops listening before the rest of the body is released, so events from the
        // remaining download have no listener.
        dart.cancel("flutter_hot_update/events", null);
        release.countDown();
        idleUntil(() -> staged.done);
        // Staging still completes normally while nothing listens.
        assertEquals(Map.of("patchId", "p1", "phase", "ready"), staged.value);
        dart.listen("flutter_hot_update/events", null, fresh::add);
        call(a, "stage", stage("p2", "/p2.zip"));
        // A new listen receives events again. The ready event for p2 carries received and total of
        // 0.
        idleUntil(() -> fresh.contains(Map.of("patchId", "p2", "phase", "ready", "received", 0L, "total", 0L)));
        // The old listener got nothing after its cancel, and still holds only the first two
        // events.
        assertEquals(2, old.size());
    }

    @Test
    public void restartLaunchesTheRestartScreenOnceReady() throws Exception {
        MainActivity a = launch();
        // Restart is refused with restart_not_ready until a patch has been staged.
        assertEquals("restart_not_ready", call(a, "restart", null).code);
        served.put("/p1.zip", pack("p1", false));
        release.countDown();
        call(a, "stage", stage("p1", "/p1.zip"));
        // A second, separately built activity gets restart_unavailable, while the original
        // activity's restart succeeds.
        assertEquals("restart_unavailable", call(Robolectric.buildActivity(MainActivity.class).setup().get(), "restart", null).code);
        assertNull(call(a, "restart", null).value);
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(HotUpdateRestartActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries this process's pid, which the restart screen then kills.
        assertEquals(Process.myPid(), restart.getIntExtra("hot_update_main_pid", 0));
        // A repeat restart straight away is busy. After 7 seconds of main-looper time it is
        // accepted again.
        assertEquals("busy", call(a, "restart", null).code);
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        assertNull(call(a, "restart", null).value);
    }

    @Test
    public void restartScreenEndsTheMainProcessThenRelaunches() {
        // The reported pid is fixed at 4242, so the extra holds a known value for wasKilled to
        // check.
        ShadowProcess.setPid(4242);
        Intent intent = new Intent().putExtra("hot_update_main_pid", Process.myPid());
        HotUpdateRestartActivity screen = Robolectric.buildActivity(HotUpdateRestartActivity.class, intent).setup().get();
        // Setting up the screen kills the pid it was given.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // After 1 second of looper time the screen has not finished. After 6 seconds it has
        // finished and started MainActivity again.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
