/*
 * Runs one of many small deferred actions, chosen by an integer kind and fed three untyped objects
 * that each case casts to the types it expects. A caller builds an instance with the target,
 * argument and payload for a kind and hands it to an executor or a Handler, and run then switches
 * on the kind. Some kinds chain: kind 22 does the hot-update work and then posts a new instance of
 * kind 23 or 24 through the plugin's handler to deliver the reply. The casts are unchecked, so
 * pairing a kind with the wrong objects fails with a ClassCastException when the task runs.
 */
package app.tasks;

import android.graphics.Rect;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import androidx.fragment.app.DefaultSpecialEffectsController.AnimationEffect;
import androidx.fragment.app.DefaultSpecialEffectsController.TransitionEffect;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.fragment.app.SpecialEffectsController.Operation;

import androidx.media3.common.Format;

import app.audio.AudioWorker;
import app.audio.PostRunnable;
import app.audio.ResultPost;

import app.channel.ChannelHolder;

import app.common.PlaybackListener;
import app.common.ResultFuture;

import app.concurrent.CancelledTask;
import app.concurrent.CompletableTask;
import app.concurrent.PendingTask;
import app.concurrent.TaskFunction;

import app.data.DataStore;

import app.database.DatabaseHolder;

import app.emoji.EmojiLoader;

import app.entries.MediaPeriodId;

import app.events.ErrorPost;

import app.events.InputFormatChangedEvent;
import app.events.EventTimestamp;
import app.events.PlayerEventSink;
import app.events.AnalyticsCollector;
import app.events.MediaPeriodQueueTracker;

import app.hotupdate.HotUpdateEngine;
import app.hotupdate.HotUpdatePlugin;
import app.hotupdate.RestartException;
import app.hotupdate.TaggedFunction;

import app.session.ControllerInfo;
import app.input.KeyEventHolder;
import app.input.KeyEventRecord;
import app.input.PlayerCommand;
import app.input.MediaSession;
import app.input.KeyRouteTask;
import app.input.KeyRouter;

import app.items.ItemHelper;
import app.items.ItemList;
import app.items.NavigationItem;

import app.jobs.TaskHolder;

import app.media.AudioPlayerCallback;

import app.mediaplayer.AudioRendererEventDispatcher;

import app.playback.DecoderReuseEvaluation;
import app.playback.MediaPeriodQueue;
import app.playback.PlayerHolder;
import app.playback.PlayerState;
import app.playback.ResultHolder;

import app.precache.AppHelpers;

import app.queue.MediaLoadData;
import app.queue.MediaSourceEventDispatcher;
import app.queue.MediaSourceEventListener;

import model.VideoRendererEventDispatcher;
import app.records.WorkId;

import app.session.SessionBuilder;
import app.session.SessionConfig;
import app.session.SessionHolder;
import app.session.SessionRegistry;
import app.session.RtpDataChannel;
import app.session.InterleavedBinaryDataListener;
import app.session.RtspMessageChannel;
import app.session.RtspMessageSender;

import app.text.KeyText;

import app.work.WorkerListener;
import app.work.WorkerRequest;
import app.work.WorkerService;

import app.worklog.Logger;

import app.workutil.WorkSpecFactory;

import io.flutter.embedding.android.KeyEmbedderResponder;
import io.flutter.embedding.android.KeyboardMap;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. Any number without its own case falls into the default branch,
     * which treats the three objects as a TaskHolder, a ChannelHolder and a method-channel result.
     */
    public final int kind;
    /**
     * The meaning of target, argument and payload depends on kind. For example, for kind 22 target
     * is the MethodCall, while for kinds 23 and 24 it is the HotUpdatePlugin.
     */
    public final Object target;
    public final Object argument;
    public final Object payload;

    /**
     * Kind is the last constructor argument even though it is the first field. Kind 22 relies on
     * this order when it builds its follow-up tasks as new DispatchTask(plugin, result, response,
     * 23).
     */
    public DispatchTask(Object target, Object argument, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // reschedule is only read by kind 21, and argumentMap only by kind 22. argumentMap stays
        // null unless the call's arguments are a Map.
        boolean reschedule = true;
        Map argumentMap = null;
        // The kind selects which deferred action runs with the three stored objects.
        switch (this.kind) {
            case 0: {
                EmojiLoader emojiLoader = (EmojiLoader) this.target;
                ResultFuture resultFuture = (ResultFuture) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.payload;
                // getClass() calls like this one act as null checks: a null object throws
                // NullPointerException here, before any work is done.
                emojiLoader.getClass();
                try {
                    FontProviderRequest fontConfig = AppHelpers.createFontConfig(emojiLoader.context);
                    // A null config means no font provider is available. Throwing sends control to
                    // the catch, which fails the future and shuts the executor down itself,
                    // because the ShutdownCallback that would otherwise do so may never have been
                    // registered.
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontProviderState fontProviderState = fontConfig.state;
                    synchronized (fontProviderState.lock) {
                        fontProviderState.executor = threadPoolExecutor;
                    }
                    // From here on the ShutdownCallback owns the executor's shutdown: it shuts the
                    // executor down after forwarding either the result or the exception to
                    // resultFuture.
                    fontConfig.state.setCallback(new ShutdownCallback(resultFuture, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    resultFuture.setException(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            case 1: {
                ViewGroup viewGroup = (ViewGroup) this.target;
                View view = (View) this.argument;
                AnimationEffect effect = (AnimationEffect) this.payload;
                Intrinsics.checkNotNullParameter(viewGroup, "$container");
                Intrinsics.checkNotNullParameter(effect, "this$0");
                // endViewTransition ends the container's hold on the view for the transition, and
                // only after that is the effect passed on.
                viewGroup.endViewTransition(view);
                effect.animationInfo.operation.completeEffect(effect);
                return;
            }
            case 2: {
                Operation inOperation = (Operation) this.target;
                Operation outOperation = (Operation) this.argument;
                TransitionEffect transition = (TransitionEffect) this.payload;
                Intrinsics.checkNotNullParameter(transition, "this$0");
                Fragment inFragment = inOperation.fragment;
                Fragment outFragment = outOperation.fragment;
                boolean isPop = transition.isPop;
                ArrayMap<String, View> sharedElements = transition.lastInViews;
                Intrinsics.checkNotNullParameter(inFragment, "inFragment");
                Intrinsics.checkNotNullParameter(outFragment, "outFragment");
                Intrinsics.checkNotNullParameter(sharedElements, "sharedElements");
                // isPop picks the fragment: outFragment when popping, inFragment otherwise.
                if (isPop) {
                    outFragment.getEnterTransitionCallback();
                    return;
                } else {
                    inFragment.getEnterTransitionCallback();
                    return;
                }
            }
            case 3: {
                FragmentTransitionImpl impl = (FragmentTransitionImpl) this.target;
                View view = (View) this.argument;
                Rect rect = (Rect) this.payload;
                // The null checks come before getBoundsOnScreen, so a missing impl or epicenter
                // rect fails right away with the parameter name instead of inside the call.
                Intrinsics.checkNotNullParameter(impl, "$impl");
                Intrinsics.checkNotNullParameter(rect, "$lastInEpicenterRect");
                impl.getBoundsOnScreen(view, rect);
                return;
            }
            case 4: {
                CompletableTask completableTask = (CompletableTask) this.target;
                Runnable runnable = (Runnable) this.argument;
                Object result = this.payload;
                try {
                    // If the task was already cancelled, neither the runnable nor the set runs, so
                    // cancelling before execution means the runnable never executes. Otherwise the
                    // runnable runs first, and the task completes with the fixed result only if
                    // the runnable returned normally.
                    if (!(completableTask.value instanceof CancelledTask)) {
                        runnable.run();
                        completableTask.set(result);
                    }
                } catch (Throwable th) {
                    completableTask.setException(th);
                }
                return;
            }
            case 5: {
                PendingTask input = (PendingTask) this.target;
                CompletableTask output = (CompletableTask) this.argument;
                TaskFunction function = (TaskFunction) this.payload;
                Object value;
                Throwable failure;
                try {
                    // getDone reads the input's outcome, and each way the input can end is mapped
                    // onto output in the catches below.
                    value = ResultFuture.getDone(input);
                } catch (CancellationException e) {
                    // A cancelled input cancels output with mayInterruptIfRunning set to false,
                    // rather than failing it.
                    output.cancel(false);
                    return;
                } catch (ExecutionException e) {
                    // An ExecutionException is unwrapped, so output fails with the original cause.
                    // The wrapper itself is used only when it has no cause.
                    failure = e;
                    Throwable cause = failure.getCause();
                    if (cause == null) {
                        output.setException(failure);
                        return;
                    }
                    failure = cause;
                    output.setException(failure);
                    return;
                } catch (RuntimeException e) {
                    failure = e;
                    output.setException(failure);
                    return;
                } catch (Error e) {
                    failure = e;
                    output.setException(failure);
                    return;
                }
                // Whatever function.apply returns becomes output's future. An exception thrown by
                // apply or by setFuture fails output with that exception instead of escaping run.
                try {
                    output.setFuture(function.apply(value));
                    return;
                } catch (Throwable e) {
                    failure = e;
                }
                output.setException(failure);
                return;
            }
            case 6: {
                MediaPeriodQueue mediaPeriodQueue = (MediaPeriodQueue) this.target;
                NavigationItem navigationItem = (NavigationItem) this.argument;
                MediaPeriodId mediaPeriodId = (MediaPeriodId) this.payload;
                mediaPeriodQueue.getClass();
                ItemList items = navigationItem.getItems();
                AnalyticsCollector analyticsCollector = (AnalyticsCollector) mediaPeriodQueue.host;
                DataStore dataStore = analyticsCollector.store;
                dataStore.getClass();
                MediaPeriodQueueTracker mediaPeriodQueueTracker = analyticsCollector.mediaPeriodQueueTracker;
                mediaPeriodQueueTracker.getClass();
                mediaPeriodQueueTracker.items = ItemHelper.copyItems(items);
                // first and last are updated only when the list is non-empty. For an empty list,
                // items is still replaced but first and last keep their earlier values, and
                // mediaPeriodId is not null-checked.
                if (!items.isEmpty()) {
                    mediaPeriodQueueTracker.first = (MediaPeriodId) items.get(0);
                    mediaPeriodId.getClass();
                    mediaPeriodQueueTracker.last = mediaPeriodId;
                }
                // The current player period is found only once, from the store, the items, first
                // and the tracker's current index. Every run, including the first, then refreshes
                // the tracker with the store's current snapshot.
                if (mediaPeriodQueueTracker.currentPlayerMediaPeriod == null) {
                    mediaPeriodQueueTracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriod(dataStore, mediaPeriodQueueTracker.items, mediaPeriodQueueTracker.first, mediaPeriodQueueTracker.index);
                }
                mediaPeriodQueueTracker.refresh(dataStore.getSnapshot());
                return;
            }
            case 7: {
                ResultHolder resultHolder = (ResultHolder) this.target;
                Pair pair = (Pair) this.argument;
                Exception exception = (Exception) this.payload;
                // pair.first must be an Integer and pair.second a MediaPeriodId. A null first
                // throws NullPointerException when unboxed, and a sink that is not an
                // AnalyticsCollector fails the cast.
                PlayerEventSink playerEventSink = resultHolder.owner.sink;
                int windowIndex = (Integer) pair.first;
                MediaPeriodId mediaPeriodId = (MediaPeriodId) pair.second;
                ((AnalyticsCollector) playerEventSink).reportError(windowIndex, mediaPeriodId, exception);
                return;
            }
            case 8: {
                ResultHolder resultHolder = (ResultHolder) this.target;
                Pair pair = (Pair) this.argument;
                MediaLoadData mediaLoadData = (MediaLoadData) this.payload;
                // Unpacks the pair the same way as kind 7, but forwards a MediaLoadData through
                // reportEvent instead of an exception through reportError.
                PlayerEventSink playerEventSink = resultHolder.owner.sink;
                int windowIndex = (Integer) pair.first;
                MediaPeriodId mediaPeriodId = (MediaPeriodId) pair.second;
                ((AnalyticsCollector) playerEventSink).reportEvent(windowIndex, mediaPeriodId, mediaLoadData);
                return;
            }
            case 9: {
                AudioRendererEventDispatcher audioRendererEventDispatcher = (AudioRendererEventDispatcher) this.target;
                Format format = (Format) this.argument;
                DecoderReuseEvaluation decoderReuseEvaluation = (DecoderReuseEvaluation) this.payload;
                PlayerHolder playerHolder = (PlayerHolder) audioRendererEventDispatcher.playerHolder;
                PlayerState state = playerHolder.state;
                state.getClass();
                AnalyticsCollector analyticsCollector = (AnalyticsCollector) state.host;
                // One timestamp is taken and used both for notifyListeners and inside the
                // InputFormatChangedEvent, so the notification and the event carry the same time.
                // Unlike kind 16, this path does not change the state's video format and uses 1009
                // with runnable flag 1.
                EventTimestamp newTimestamp = analyticsCollector.newTimestamp();
                analyticsCollector.notifyListeners(newTimestamp, 1009, new InputFormatChangedEvent(newTimestamp, format, decoderReuseEvaluation, 1));
                return;
            }
            case 10: {
                AudioTrack audioTrack = (AudioTrack) this.target;
                Handler handler = (Handler) this.argument;
                AudioPlayerCallback audioPlayerCallback = (AudioPlayerCallback) this.payload;
                // Flushes and releases the track, posts a callback to the handler, and then drops
                // one reference to AudioWorker's shared executor.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Throwable th) {
                    // The post is skipped when the handler's looper thread is no longer alive,
                    // because a dead looper would not run the callback.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new PostRunnable(audioPlayerCallback, 1));
                    }
                    synchronized (AudioWorker.LOCK) {
                        AudioWorker.refCount--;
                        if (AudioWorker.refCount == 0) {
                            ExecutorService executorService = AudioWorker.sharedExecutor;
                            executorService.getClass();
                            executorService.shutdown();
                            AudioWorker.sharedExecutor = null;
                        }
                    }
                    throw th;
                }
                if (handler.getLooper().getThread().isAlive()) {
                    handler.post(new PostRunnable(audioPlayerCallback, 0));
                }
                // The decrement and the shutdown happen under AudioWorker.LOCK, so concurrent
                // tasks cannot both reach zero. For example, with refCount 2 the first task to
                // finish leaves 1 and keeps the executor, and the second reaches 0, shuts the
                // executor down and sets it to null. getClass throws if sharedExecutor is already
                // null at that point.
                synchronized (AudioWorker.LOCK) {
                    AudioWorker.refCount--;
                    if (AudioWorker.refCount == 0) {
                        ExecutorService executorService = AudioWorker.sharedExecutor;
                        executorService.getClass();
                        executorService.shutdown();
                        AudioWorker.sharedExecutor = null;
                    }
                }
                return;
            }
            case 11: {
                MediaSourceEventDispatcher mediaSourceEventDispatcher = (MediaSourceEventDispatcher) this.target;
                MediaSourceEventListener mediaSourceEventListener = (MediaSourceEventListener) this.argument;
                Exception exception = (Exception) this.payload;
                // Sends the item's key and value, together with the exception, to the sink.
                mediaSourceEventListener.reportError(mediaSourceEventDispatcher.key, mediaSourceEventDispatcher.value, exception);
                return;
            }
            case 12: {
                MediaSourceEventDispatcher mediaSourceEventDispatcher = (MediaSourceEventDispatcher) this.target;
                MediaSourceEventListener mediaSourceEventListener = (MediaSourceEventListener) this.argument;
                MediaLoadData mediaLoadData = (MediaLoadData) this.payload;
                // The getClass calls make a null item or sink fail before reportEvent is reached.
                mediaSourceEventDispatcher.getClass();
                mediaSourceEventListener.getClass();
                mediaSourceEventListener.reportEvent(mediaSourceEventDispatcher.key, mediaSourceEventDispatcher.value, mediaLoadData);
                return;
            }
            case 13: {
                SessionHolder sessionHolder = (SessionHolder) this.target;
                String name = (String) this.argument;
                RtpDataChannel rtpDataChannel = (RtpDataChannel) this.payload;
                SessionConfig sessionConfig = sessionHolder.parent.config;
                // The name is stored on the config before anything else, so rebuild sees it even
                // when the request has no result.
                sessionConfig.name = name;
                InterleavedBinaryDataListener interleavedBinaryDataListener = rtpDataChannel.getResult();
                SessionBuilder sessionBuilder = sessionConfig.builder;
                // A non-null result is stored in the registry's track results under the request id
                // and marks the builder dirty. rebuild runs whether or not there was a result.
                if (interleavedBinaryDataListener != null) {
                    SessionRegistry sessionRegistry = sessionBuilder.registry;
                    int id = rtpDataChannel.getId();
                    RtspMessageChannel rtspMessageChannel = sessionRegistry.tracks;
                    rtspMessageChannel.results.put(id, interleavedBinaryDataListener);
                    sessionBuilder.dirty = true;
                }
                sessionBuilder.rebuild();
                return;
            }
            case 14: {
                RtspMessageSender rtspMessageSender = (RtspMessageSender) this.target;
                byte[] bytes = (byte[]) this.argument;
                rtspMessageSender.getClass();
                // Writes the whole array to the output stream. A write failure is caught here and
                // not rethrown, so the task always ends normally after a failed write.
                try {
                    rtspMessageSender.out.write(bytes);
                } catch (Exception e) {
                    if (!rtspMessageSender.session.closed) {
                        rtspMessageSender.session.stream.getClass();
                    }
                }
                return;
            }
            case 16: {
                VideoRendererEventDispatcher videoRendererEventDispatcher = (VideoRendererEventDispatcher) this.target;
                Format format = (Format) this.argument;
                DecoderReuseEvaluation decoderReuseEvaluation = (DecoderReuseEvaluation) this.payload;
                PlaybackListener playbackListener = videoRendererEventDispatcher.owner;
                PlayerState state = ((PlayerHolder) playbackListener).state;
                // The new format is stored on the player state before listeners are notified, so a
                // listener that reads the state sees it. The event uses 1017 with runnable flag 0,
                // unlike kind 9.
                state.videoFormat = format;
                AnalyticsCollector analyticsCollector = (AnalyticsCollector) state.host;
                EventTimestamp newTimestamp = analyticsCollector.newTimestamp();
                analyticsCollector.notifyListeners(newTimestamp, 1017, new InputFormatChangedEvent(newTimestamp, format, decoderReuseEvaluation, 0));
                return;
            }
            case 17: {
                MediaSession mediaSession = (MediaSession) this.target;
                Runnable runnable = (Runnable) this.payload;
                mediaSession.getClass();
                // Only the payload runnable runs, on whatever thread executes this task; argument
                // is not read in this kind.
                runnable.run();
                return;
            }
            case 18: {
                KeyEventHolder keyEventHolder = (KeyEventHolder) this.target;
                KeyEventRecord keyEventRecord = (KeyEventRecord) this.argument;
                KeyEvent keyEvent = (KeyEvent) this.payload;
                MediaSession mediaSession = keyEventHolder.handler;
                // If the handler accepts the record, the original KeyEvent is dispatched with both
                // flags false. Otherwise the record's text is sent through the handler's router
                // together with a new route task.
                if (mediaSession.accepts(keyEventRecord)) {
                    mediaSession.dispatchKeyEvent(keyEvent, false, false);
                } else {
                    KeyText keyText = keyEventRecord.text;
                    keyText.getClass();
                    KeyRouter keyRouter = mediaSession.router;
                    keyRouter.getClass();
                    keyRouter.send(1, new KeyRouteTask(keyRouter, 10), keyText, true);
                }
                // pending is cleared once either branch returns normally. If dispatch or send
                // throws, it is left set.
                keyEventHolder.pending = null;
                return;
            }
            case 19: {
                MediaSession mediaSession = (MediaSession) this.target;
                PlayerCommand playerCommand = (PlayerCommand) this.argument;
                ControllerInfo controllerInfo = (ControllerInfo) this.payload;
                // Delivery is skipped once the handler is closed, so a callback that was queued
                // before close is dropped without notice.
                if (!mediaSession.isClosed()) {
                    playerCommand.deliver(mediaSession.playing, controllerInfo);
                }
                return;
            }
            case 20: {
                DatabaseHolder databaseHolder = (DatabaseHolder) this.target;
                String sql = (String) this.argument;
                List inputArguments = (List) this.payload;
                Intrinsics.checkNotNullParameter(databaseHolder, "this$0");
                Intrinsics.checkNotNullParameter(sql, "$sql");
                Intrinsics.checkNotNullParameter(inputArguments, "$inputArguments");
                throw null;
            }
            case 21: {
                WorkerService workerService = (WorkerService) this.target;
                Future future = (PendingTask) this.argument;
                WorkerRequest workerRequest = (WorkerRequest) this.payload;
                workerService.getClass();
                try {
                    // future.get blocks this thread until the worker's future completes, and its
                    // Boolean becomes the reschedule flag. A null result would throw
                    // NullPointerException when unboxed.
                    reschedule = (Boolean) future.get();
                } catch (InterruptedException | ExecutionException e) {
                    // reschedule stays true when the result can't be read
                }
                // Under the service lock, the request is removed only if it is still the one
                // registered for its work spec id, so a newer request for the same id stays in
                // place. Listeners are then told the outcome while the lock is still held.
                synchronized (workerService.lock) {
                    WorkId workId = WorkSpecFactory.idOf(workerRequest.spec);
                    String workSpecId = workId.workSpecId;
                    if (workerService.findRequest(workSpecId) == workerRequest) {
                        workerService.removeRequest(workSpecId);
                    }
                    Logger.get().debug(WorkerService.TAG, WorkerService.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
                    for (WorkerListener workerListener : workerService.listeners) {
                        workerListener.onExecuted(workId, reschedule);
                    }
                }
                return;
            }
            case 22: {
                MethodCall methodCall = (MethodCall) this.target;
                HotUpdatePlugin hotUpdatePlugin = (HotUpdatePlugin) this.argument;
                MethodChannel.Result result = (MethodChannel.Result) this.payload;
                try {
                    // Branches on the method name: "status" and "confirm" have their own engine
                    // calls, and every other name is treated as an update.
                    String method = methodCall.method;
                    Map response;
                    if (Intrinsics.areEqual(method, "status")) {
                        response = HotUpdateEngine.getStatus();
                    } else if (Intrinsics.areEqual(method, "confirm")) {
                        String compiledPatchId = methodCall.argument("compiledPatchId");
                        // A missing patch id is passed to confirm as an empty string, never as
                        // null.
                        String compiledId = compiledPatchId == null ? "" : compiledPatchId;
                        String resourcePatchId = methodCall.argument("resourcePatchId");
                        response = HotUpdateEngine.markHealthy(compiledId, resourcePatchId != null ? resourcePatchId : "");
                    } else {
                        Object arguments = methodCall.arguments;
                        // Arguments that are not a Map, including null, are replaced by the empty
                        // map before update is called.
                        if (arguments instanceof Map) {
                            argumentMap = (Map) arguments;
                        }
                        response = HotUpdateEngine.stagePatch(argumentMap == null ? MapsKt.emptyMap() : argumentMap, new TaggedFunction(0, hotUpdatePlugin));
                    }
                    // The reply is not sent on this thread. Success posts kind 23 and any
                    // Exception posts kind 24 through the plugin's handler, so the MethodChannel
                    // is answered on that handler's thread.
                    hotUpdatePlugin.mainHandler.post(new DispatchTask(hotUpdatePlugin, result, response, 23));
                } catch (Exception e) {
                    hotUpdatePlugin.mainHandler.post(new DispatchTask(hotUpdatePlugin, result, e, 24));
                }
                return;
            }
            case 23: {
                HotUpdatePlugin hotUpdatePlugin = (HotUpdatePlugin) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.argument;
                Map response = (Map) this.payload;
                // The reply is sent only while the plugin is active. If the plugin became inactive
                // between the post and this run, the result is never answered.
                if (hotUpdatePlugin.attached) {
                    result.success(response);
                }
                return;
            }
            case 24: {
                HotUpdatePlugin hotUpdatePlugin = (HotUpdatePlugin) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.argument;
                Exception exception = (Exception) this.payload;
                if (hotUpdatePlugin.attached) {
                    // Only a RestartException supplies its own code and message. Any other
                    // exception, or a RestartException whose fields are null, falls back to
                    // "internal_error" and the generic message. For example, an
                    // IllegalStateException is reported as "internal_error" with "Hot update
                    // operation failed", not with its own message.
                    boolean isUpdateFailure = exception instanceof RestartException;
                    RestartException failure;
                    if (isUpdateFailure) {
                        failure = (RestartException) exception;
                    } else {
                        failure = null;
                    }
                    String code;
                    if (failure == null || (code = failure.code) == null) {
                        code = "internal_error";
                    }
                    String message;
                    if (failure == null || (message = failure.getMessage()) == null) {
                        message = "Hot update operation failed";
                    }
                    result.error(code, message, null);
                }
                return;
            }
            case 25:
                KeyEmbedderResponder.synthesizeKeyUp((KeyEmbedderResponder) this.target, (KeyboardMap.KeyPair) this.argument, (KeyEvent) this.payload);
                return;
            default: {
                // Runs the holder's call on this thread and posts the Boolean result, or the
                // exception, to the channel's handler so the reply happens there. A null return
                // throws NullPointerException when unboxed, and the catch turns that into an error
                // reply.
                TaskHolder taskHolder = (TaskHolder) this.target;
                ChannelHolder channelHolder = (ChannelHolder) this.argument;
                MethodChannel.Result result = (MethodChannel.Result) this.payload;
                try {
                    boolean booleanValue = (Boolean) taskHolder.call();
                    channelHolder.handler.post(new ResultPost(5, result, booleanValue));
                } catch (Exception e) {
                    channelHolder.handler.post(new ErrorPost(result, e, 11));
                }
                return;
            }
        }
    }
}
