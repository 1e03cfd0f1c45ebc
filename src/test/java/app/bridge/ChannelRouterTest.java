/*
 * Robolectric tests of ChannelRouter. Each router is built from an int and one target object, then
 * driven through the method that target serves: sensor sampling calls, library results, timeline
 * events, session binding, WebView host messages, replies, finalization and view type matching. A
 * last test checks PackageIdentity equality. Callbacks append to got, so each test asserts the
 * whole sequence in order.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.Context;
import android.hardware.*;
import android.os.*;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.*;
import app.concurrent.CompletableTask;
import app.identity.*;
import app.player.PlayerListener;
import app.playback.TimelineEvent;
import app.session.*;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.*;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView.*;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;
import java.io.IOException;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSensor;
import session.LibraryResult;
import sensors.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelRouterTest {
    final List<Object> got = new ArrayList<>();
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Maps success to "ok", error to its code and notImplemented to "none".
     */
    MethodChannel.Result result() {
        return new MethodChannel.Result() {
            public void success(Object r) { got.add("ok"); }
            public void error(String c, String m, Object d) { got.add(c); }
            public void notImplemented() { got.add("none"); }
        };
    }

    @Test
    public void sensorSamplingReRegistersActiveListener() {
        SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        SensorStreamHandler h = new SensorStreamHandler(sm, gyro);
        SensorStreamHandler idle = new SensorStreamHandler(sm, gyro);
        SensorEventListener l = new SensorEventListener() {
            public void onSensorChanged(SensorEvent e) {}
            public void onAccuracyChanged(Sensor s, int a) {}
        };
        h.sensorEventListener = l;
        SensorRegistry reg = new SensorRegistry();
        reg.gyroscopeStreamHandler = h;
        reg.accelerometerStreamHandler = idle;
        // reg has no magnetometer handler, and "other" is not a known method, so both of those
        // calls answer notImplemented.
        ChannelRouter router = new ChannelRouter(1, reg);
        router.onMethodCall(new MethodCall("setGyroscopeSamplingPeriod", 5000), result());
        router.onMethodCall(new MethodCall("setAccelerationSamplingPeriod", 7000), result());
        router.onMethodCall(new MethodCall("setMagnetometerSamplingPeriod", 1), result());
        router.onMethodCall(new MethodCall("other", 1), result());
        assertEquals(Arrays.asList("ok", "ok", "none", "none"), got);
        assertEquals(5000, h.samplingPeriod);
        assertEquals(7000, idle.samplingPeriod);
        // The gyroscope handler has an active listener, so it is registered again with the new
        // period. The idle handler only stores its period, which leaves exactly one listener in
        // sm.
        assertTrue(Shadows.shadowOf(sm).hasListener(l, gyro));
        assertEquals(1, Shadows.shadowOf(sm).getListeners().size());
    }

    @Test
    public void acceptSendsLibraryResultOrError() {
        ControllerInfo info = new ControllerInfo(new SessionCallback() {
            public void sendCommand(int seq, SessionCommand c, Bundle a) {}
            public void sendResult(int seq, LibraryResult r) throws RemoteException {
                // Sequence 9 throws, and nothing is recorded for it. The test passing shows that
                // accept does not let the RemoteException escape.
                if (seq == 9) throw new RemoteException();
                got.add(seq);
                got.add(r.resultCode);
            }
        });
        CompletableTask ok = new CompletableTask(), cancelled = new CompletableTask(), failed = new CompletableTask();
        ok.set(new LibraryResult(0, 5, null));
        cancelled.cancel(false);
        failed.setException(new IOException());
        new ChannelRouter(3, info).accept(ok);
        new ChannelRouter(4, info).accept(cancelled);
        new ChannelRouter(5, info).accept(failed);
        new ChannelRouter(9, info).accept(ok);
        // Expected pairs: 3 sends the completed result's code 0, the cancelled task 4 sends 1 and
        // the failed task 5 sends -1. Sequence 9 adds nothing.
        assertEquals(Arrays.asList(3, 0, 4, 1, 5, -1), got);
    }

    @Test
    public void timelineListenerGetsValueAndKindAsReason() {
        // The router's int, 2, reaches onTimelineChanged as the reason, together with the event's
        // value "tl".
        new ChannelRouter(2, new TimelineEvent("tl")).invoke(new PlayerListener() {
            public void onTimelineChanged(Object t, int reason) { got.add(t); got.add(reason); }
            public void onAvailableCommandsChanged(Object c) {}
            public void onPlaylistMetadataChanged(Object m) {}
            public void onAudioSessionIdChanged(int id) {}
        });
        assertEquals(Arrays.asList("tl", 2), got);
    }

    @Test
    public void bindToAttachesTargetHandle() {
        player.ChannelHandle handle = new player.ChannelHandle() {};
        // got::add serves as the BrowserSession, so attach records the handle. The reason 7 does
        // not affect the outcome.
        new ChannelRouter(0, handle).bindTo(got::add, 7);
        assertEquals(Arrays.asList(handle), got);
    }

    @Test
    public void onMessageRunsHostApiAndReplies() {
        WebViewFlutterPlugin plugin = new WebViewFlutterPlugin();
        plugin.instanceManager.instances.put(1L, "view");
        BasicMessageChannel.Reply<Object> reply = got::add;
        new ChannelRouter(0, (CustomViewCallbackHostApi) got::add).onMessage(Arrays.asList(4), reply);
        new ChannelRouter(7, new ChannelRouter(0, plugin)).onMessage(null, reply);
        new ChannelRouter(11, (JavaScriptChannelHostApi) (id, name) -> { throw new IllegalStateException(name); })
                .onMessage(Arrays.asList(1, "ch"), reply);
        // Expected order: the host API receives 4 widened to 4L, then replies with a list holding
        // null. The nested plugin router then replies the same way and empties the instance
        // manager. Kind 11's thrown exception comes back as its toString in the reply list.
        assertEquals(Arrays.asList(4L, Arrays.asList((Object) null), Arrays.asList((Object) null)), got.subList(0, 3));
        assertEquals("java.lang.IllegalStateException: ch", ((List<?>) got.get(3)).get(0));
        assertTrue(plugin.instanceManager.instances.isEmpty());
    }

    @Test
    public void replyCompletesFlutterApiOrJsPrompt() {
        new ChannelRouter(1, (DownloadListenerFlutterApi.Reply<Void>) got::add).reply("answer");
        JsPromptResult confirmed = new JsPromptResult(got::add), cancelled = new JsPromptResult(got::add);
        // The reply text confirms the prompt and a null reply cancels it. Only the confirmed
        // result reaches its receiver, so got holds the Flutter API's null reply and then
        // confirmed.
        new ChannelRouter(14, confirmed).reply("text");
        new ChannelRouter(15, cancelled).reply(null);
        assertEquals(Arrays.asList(null, confirmed), got);
        assertTrue(Shadows.shadowOf(cancelled).wasCancelled());
        assertEquals("text", confirmed.getStringResult());
        assertTrue(confirmed.getResult());
        assertFalse(cancelled.getResult());
    }

    @Test
    public void finalizedInstanceIsDisposedOnDartSide() {
        DartExecutor dart = new DartExecutor(null, null);
        dart.setMessageHandler("dev.flutter.pigeon.JavaObjectFlutterApi.dispose",
                (BasicMessageChannel.MessageHandler<Object>) (m, r) -> { got.add(m); r.reply(null); });
        new ChannelRouter(0, dart).onFinalize(42);
        // The dispose message carries the id as a one-element list of Long: 42 arrives as [42L].
        assertEquals(Arrays.asList(Arrays.asList(42L)), got);
    }

    @Test
    public void runMatchesViewTypes() {
        ChannelRouter router = new ChannelRouter(0, new Class[] {TextView.class, ImageView.class});
        // Button is a TextView subclass, so it matches. A plain View matches neither class.
        assertTrue(router.run(new Button(ctx)));
        assertFalse(router.run(new View(ctx)));
    }

    @Test
    public void packageIdentityComparesThroughDelegate() {
        // Equality accepts -1 as the second argument and otherwise compares both numbers, while
        // hashCode ignores the second number. A null package throws NullPointerException and an
        // empty one throws IllegalArgumentException.
        PackageIdentity a = new PackageIdentity("pkg", 10, 100);
        assertTrue(a.delegate instanceof ModernPackageIdentity);
        assertEquals(a, new PackageIdentity("pkg", 10, 100));
        assertEquals(a, new PackageIdentity("pkg", -1, 100));
        assertEquals(a.hashCode(), new PackageIdentity("pkg", 11, 100).hashCode());
        assertNotEquals(a, new PackageIdentity("pkg", 11, 100));
        assertNotEquals(a, new PackageIdentity("pkg", 10, 101));
        assertThrows(NullPointerException.class, () -> new PackageIdentity(null, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> new PackageIdentity("", 1, 1));
    }
}
