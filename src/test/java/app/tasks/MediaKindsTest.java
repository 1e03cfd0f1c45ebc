/*
 * Runs DispatchTask kinds that feed an AnalyticsCollector host, an audio worker, an RTSP session
 * and a media session, then checks the resulting state or the shared log. Rec and the lambdas
 * append to log, and JUnit builds a new instance per test, so each test starts with an empty log
 * and a fresh host. The periods a and b carry the uids that the host's supplier lists.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.os.*;
import android.util.Pair;
import android.view.KeyEvent;
import androidx.media3.common.Format;
import app.audio.AudioWorker;
import app.entries.MediaPeriodId;
import app.events.*;
import app.input.*;
import app.items.NavigationItem;
import app.mediaplayer.AudioRendererEventDispatcher;
import app.playback.*;
import app.queue.*;
import app.session.*;
import app.text.KeyText;
import java.util.*;
import java.util.concurrent.*;
import model.VideoRendererEventDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kinds 6-13, 16, 18 and 19: player analytics, audio release, RTSP setup, media-session keys. */
@RunWith(RobolectricTestRunner.class)
public class MediaKindsTest {
    final List<Object> log = new ArrayList<>();
    final AnalyticsCollector host = new AnalyticsCollector(() -> List.of("a", "b"));
    final MediaPeriodId a = new MediaPeriodId("a"), b = new MediaPeriodId("b");

    /**
     * Format callbacks log the timestamp object followed by a kind-and-mime string. Error and load
     * callbacks log one string made of the window index, the period uid and the detail.
     */
    class Rec implements AnalyticsListener {
        public void onAudioInputFormatChanged(EventTimestamp t, Format f, DecoderReuseEvaluation e) { log.add(t); log.add("audio " + f.sampleMimeType); }
        public void onVideoInputFormatChanged(EventTimestamp t, Format f, DecoderReuseEvaluation e) { log.add(t); log.add("video " + f.sampleMimeType); }
        public void onDrmSessionManagerError(EventTimestamp t, Exception e) { log.add(t.windowIndex + " " + t.period.periodUid + " " + e.getMessage()); }
        public void onDownstreamFormatChanged(EventTimestamp t, MediaLoadData e) { log.add(t.windowIndex + " " + t.period.periodUid + " " + e.dataType); }
    }

    static void run(Object t, Object a, Object p, int k) {
        new DispatchTask(t, a, p, k).run();
    }

    @Test
    public void queueUpdateTracksPeriods() {
        MediaPeriodQueueTracker s = host.mediaPeriodQueueTracker;
        s.index = 1;
        run(new MediaPeriodQueue(host), new NavigationItem(List.of(a, b)), b, 6);
        assertEquals(List.of(a, b), s.items);
        assertSame(a, s.first);
        assertSame(b, s.last);
        assertSame(b, s.currentPlayerMediaPeriod);
        assertEquals(Set.of(a, b), s.timelines.keySet());
        s.index = 0;
        run(new MediaPeriodQueue(host), new NavigationItem(List.of()), null, 6);
        assertTrue(s.items.isEmpty());
        assertSame(a, s.first);
        assertSame(b, s.currentPlayerMediaPeriod);
    }

    @Test
    public void sourceEventsReachListeners() {
        host.listeners.add(new Rec());
        ResultHolder fwd = new ResultHolder(new ResultHolder.Owner(host));
        run(fwd, Pair.create(3, a), new Exception("drm"), 7);
        run(fwd, Pair.create(4, b), new MediaLoadData(1), 8);
        run(new MediaSourceEventDispatcher(5, a), host, new Exception("x"), 11);
        run(new MediaSourceEventDispatcher(6, b), host, new MediaLoadData(2), 12);
        assertEquals(List.of("3 a drm", "4 b 1", "5 a x", "6 b 2"), log);
    }

    @Test
    public void inputFormatChangesShareOneTimestamp() {
        host.listeners.add(new Rec());
        PlayerState st = new PlayerState(host);
        PlayerHolder ph = new PlayerHolder(st);
        run(new AudioRendererEventDispatcher(ph), new Format("audio/mp4a"), null, 9);
        Format video = new Format("video/avc");
        run(new VideoRendererEventDispatcher(ph), video, null, 16);
        assertSame(video, st.videoFormat);
        assertEquals(List.of(host.eventTimes.get(1009), "audio audio/mp4a", host.eventTimes.get(1017), "video video/avc"), log);
    }

    @Test
    public void audioTrackReleaseDropsSharedExecutor() {
        Handler h = new Handler(Looper.getMainLooper());
        ExecutorService ex = Executors.newSingleThreadExecutor();
        AudioWorker.sharedExecutor = ex;
        AudioWorker.refCount = 2;
        run(track(false), h, (app.media.AudioPlayerCallback) () -> log.add("released"), 10);
        assertEquals(1, AudioWorker.refCount);
        assertFalse(ex.isShutdown());
        assertThrows(IllegalStateException.class, () -> run(track(true), h, (app.media.AudioPlayerCallback) () -> log.add("released"), 10));
        assertTrue(ex.isShutdown());
        assertNull(AudioWorker.sharedExecutor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("released", "released"), log);
    }

    /**
     * Builds a small streaming track whose flush throws IllegalStateException when fail is true,
     * to drive the failing release path.
     */
    static AudioTrack track(boolean fail) {
        return new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) {
            public void flush() {
                if (fail) throw new IllegalStateException();
            }
        };
    }

    @Test
    public void transportReadyRegistersInterleavedChannel() {
        RtspMessageChannel ch = new RtspMessageChannel(new Object());
        SessionBuilder sb = new SessionBuilder(new SessionRegistry(ch));
        SessionConfig c = new SessionConfig(sb);
        InterleavedBinaryDataListener rcv = new InterleavedBinaryDataListener() {};
        run(new SessionHolder(new SessionHolder.Parent(c)), "RTP/AVP/TCP", new RtpDataChannel() {
            public InterleavedBinaryDataListener getResult() { return rcv; }
            public int getId() { return 7; }
        }, 13);
        assertEquals("RTP/AVP/TCP", c.name);
        assertSame(rcv, ch.results.get(7));
        assertTrue(sb.dirty);
        assertTrue(sb.ready);
    }

    @Test
    public void mediaKeysAndControllerTasks() {
        MediaSession h = new MediaSession("me");
        KeyEventHolder hold = new KeyEventHolder(h);
        hold.pending = () -> {};
        KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        run(hold, new KeyEventRecord(new KeyText("me")), ev, 18);
        assertTrue(h.playing.get());
        assertNull(hold.pending);
        KeyText other = new KeyText("other");
        h.router.allowed.put(other, Set.of(1));
        run(hold, new KeyEventRecord(other), ev, 18);
        assertFalse(h.playing.get());
        assertSame(other, h.router.lastInteraction);

        ControllerInfo info = new ControllerInfo(null);
        PlayerCommand sink = (state, c) -> log.add(c);
        run(h, sink, info, 19);
        h.closed = true;
        run(h, sink, info, 19);
        assertEquals(List.of(info), log);
    }
}
