/*
 * Runs one of four platform jobs, chosen by taskType, from fields whose meaning depends on that
 * type. Type 0 attaches a media metrics session to a player, type 1 handles a notification
 * dismissal for a controller, and type 2 answers a key request from a Flutter method call. Any
 * other type, including 3, starts a restart activity. The first two constructors fix the type at 3
 * and 2; the general one lets the caller choose any type, including 0 and 1.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import app.common.ResultFuture;
import app.binding.PluginBinding;
import app.callbacks.FailureReply;
import app.common.Logger;
import app.futures.CommandSequencer;
import app.metrics.LogSessionIdHolder;
import app.metrics.MetricsSession;
import app.events.AnalyticsCollector;
import app.metrics.PlayerId;
import app.events.ErrorPost;
import app.precache.AppHelpers;
import app.precache.KeyFetcher;
import app.restart.RestartPlugin;
import app.session.ControllerInfo;
import app.session.MediaSessionStub;
import app.session.MediaSessionImpl;
import app.session.SessionResult;
import app.session.SessionCommand;
import app.session.SessionCallback;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PlatformTask implements Runnable {
    /**
     * Picks the branch in run and so decides how owner, source, payload and flag are cast; a wrong
     * combination fails with a ClassCastException when the task runs.
     */
    public final int taskType;
    public final Object owner;
    public final Object source;
    public final Object payload;
    public final boolean flag;

    public PlatformTask(RestartPlugin plugin, Activity activity, Intent intent, boolean flag) {
        this.taskType = 3;
        this.owner = plugin;
        this.source = activity;
        this.payload = intent;
        this.flag = flag;
    }

    public PlatformTask(Context context, MethodCall methodCall, MethodChannel.Result result, boolean flag) {
        this.taskType = 2;
        this.source = methodCall;
        this.flag = flag;
        this.owner = context;
        this.payload = result;
    }

    public PlatformTask(Object owner, boolean flag, Object source, Object payload, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.flag = flag;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Attaches a media metrics session to the player.
                Context context = (Context) this.owner;
                // When set, the session is also added to the analytics collector's listeners, not
                // just attached as the log session id.
                boolean register = this.flag;
                PlayerImpl playerImpl = (PlayerImpl) this.source;
                PlayerId playerId = (PlayerId) this.payload;
                MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context.getSystemService("media_metrics");
                MetricsSession session = null;
                // With no metrics service the session stays null, so the task only logs a warning
                // and changes nothing.
                if (mediaMetricsManager != null) {
                    session = new MetricsSession(context, mediaMetricsManager.createPlaybackSession());
                }
                if (session == null) {
                    Logger.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    return;
                }
                if (register) {
                    AnalyticsCollector host = (AnalyticsCollector) playerImpl.analyticsCollector;
                    host.listeners.add(session);
                }
                LogSessionId sessionId = session.playbackSession.getSessionId();
                // The holder is changed under the PlayerId's lock. The check requires that no
                // session id was set before, so a second attachment to the same PlayerId fails
                // there.
                synchronized (playerId) {
                    LogSessionIdHolder holder = playerId.idHolder;
                    AppHelpers.check(holder.logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE));
                    holder.logSessionId = sessionId;
                }
                return;
            }
            case 1: {
                // Optionally tells the controller that the notification was dismissed, then finishes it.
                MediaSessionImpl sessionImpl = (MediaSessionImpl) this.owner;
                ControllerInfo controllerInfo = (ControllerInfo) this.source;
                Runnable runnable = (Runnable) this.payload;
                MediaSessionStub stub = sessionImpl.stub;
                if (this.flag) {
                    Bundle bundle = Bundle.EMPTY;
                    SessionCommand sessionCommand = new SessionCommand("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", bundle);
                    try {
                        // The sequence is taken from the controller's entry when one is
                        // registered. If there is none, the command is still sent with sequence 0
                        // when the session knows the controller; otherwise the send is skipped and
                        // -100 is reported.
                        int sequence = 0;
                        boolean connected = true;
                        CommandSequencer sequencer = stub.controllers.lookup(controllerInfo);
                        if (sequencer != null) {
                            sequence = sequencer.nextEntry(MediaSessionImpl.RESULT_WHEN_CLOSED).sequence;
                        } else if (!sessionImpl.hasController(controllerInfo)) {
                            ResultFuture.immediateFuture(new SessionResult(-100));
                            connected = false;
                        } else {
                            ResultFuture.immediateFuture(new SessionResult(0));
                        }
                        if (connected) {
                            SessionCallback callback = controllerInfo.callback;
                            if (callback != null) {
                                callback.sendCommand(sequence, sessionCommand, bundle);
                            }
                        }
                    } catch (DeadObjectException deadObjectException) {
                        stub.controllers.remove(controllerInfo);
                        ResultFuture.immediateFuture(new SessionResult(-100));
                    } catch (RemoteException remoteException) {
                        Logger.warnException("MediaSessionImpl", "Exception in " + controllerInfo, remoteException);
                        ResultFuture.immediateFuture(new SessionResult(-1));
                    }
                }
                // These two steps always run after the dismissal branch, whether the send
                // succeeded, failed with a remote error or was never tried.
                runnable.run();
                stub.controllers.complete(controllerInfo);
                return;
            }
            case 2: {
                // Handles a key request coming from the Flutter channel and replies on the main thread.
                MethodCall methodCall = (MethodCall) this.source;
                Context context = (Context) this.owner;
                MethodChannel.Result result = (MethodChannel.Result) this.payload;
                Handler handler = KeyFetcher.mainHandler;
                try {
                    String scope = methodCall.argument("scope");
                    // Missing arguments become empty strings, so KeyFetcher never receives a null
                    // scope or url.
                    if (scope == null) {
                        scope = "";
                    }
                    String url = methodCall.argument("url");
                    if (url == null) {
                        url = "";
                    }
                    Object value = null;
                    // The flag chooses between a full key request with the given bytes, which
                    // leaves value null, and a prefetch whose result is returned.
                    if (this.flag) {
                        byte[] bytes = methodCall.argument("bytes");
                        if (bytes == null) {
                            bytes = new byte[0];
                        }
                        KeyFetcher.storeKey(context, scope, url, bytes);
                    } else {
                        value = KeyFetcher.fetchKey(context, scope, url, null);
                    }
                    // Success and failure are both posted to the main handler, so the Flutter
                    // result is never completed from the thread running this task.
                    handler.post(new ErrorPost(result, value, 4));
                    return;
                } catch (Exception exception) {
                    handler.post(new FailureReply(1, result));
                }
                return;
            }
            default: {
                // Starts the restart activity and, if asked, ends the current process.
                RestartPlugin plugin = (RestartPlugin) this.owner;
                Activity activity = (Activity) this.source;
                Intent intent = (Intent) this.payload;
                try {
                    // The pending flag is set before the activity starts, so it is already set
                    // when startActivity returns or throws.
                    plugin.restartPending = true;
                    activity.startActivity(intent);
                    if (!this.flag) {
                        return;
                    }
                    // With flag set the whole process exits right after the new activity is
                    // started; with flag clear the task returns and the process keeps running.
                    Runtime.getRuntime().exit(0);
                } catch (Exception exception) {
                    // On any failure the plugin is unbound and the error is logged; nothing is
                    // rethrown.
                    PluginBinding.unbind(plugin);
                    Log.e("RestartPlugin", "Restart failed: " + exception.getMessage(), exception);
                }
                return;
            }
        }
    }
}
