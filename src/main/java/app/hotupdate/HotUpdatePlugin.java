/*
 * Bridges a Flutter app to the hot-update engine over the flutter_hot_update method channel and an
 * event channel for pushed events. Engine attachment wires both channels to this object and
 * replaces a shut-down executor, while detachment unhooks them and shuts the executor down.
 * Activity callbacks track the current activity, which restart needs. Restart and cancel are
 * answered on the calling thread. Status, confirm and stage go to a DispatchTask on the executor,
 * and any other method gets notImplemented.
 */
package app.hotupdate;

import app.scheduling.DelayedTask;
import app.tasks.DispatchTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import dev.hotupdate.flutter_hot_update.HotUpdateRestartActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HotUpdatePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware {
   public Activity activity;
   public boolean attached;
   /**
    * Set once a restart has been launched, so a repeat call answers busy; the catch block below
    * clears it when launching throws.
    */
   public boolean restartRequested;
   public MethodChannel channel;
   public EventChannel events;
   public EventChannel.EventSink eventSink;
   /**
    * Bound to the main looper, so posted work such as the delayed restart follow-up runs on the UI
    * thread.
    */
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public ExecutorService executor = Executors.newCachedThreadPool();

   @Override
   public final void onAttachedToActivity(ActivityPluginBinding binding) {
      this.activity = binding.getActivity();
   }

   @Override
   public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
      this.attached = true;
      // After onDetachedFromEngine shuts the executor down it rejects new tasks, so a reattached
      // engine needs a fresh pool.
      if (this.executor.isShutdown()) {
         this.executor = Executors.newCachedThreadPool();
      }

      this.channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_hot_update");
      this.events = new EventChannel(binding.getBinaryMessenger(), "flutter_hot_update/events");
      this.channel.setMethodCallHandler(this);
      this.events.setStreamHandler(this);
   }

   @Override
   public final void onCancel(Object arguments) {
      // Dropping the sink stops event delivery once Dart stops listening.
      this.eventSink = null;
   }

   @Override
   public final void onDetachedFromActivity() {
      this.activity = null;
   }

   @Override
   public final void onDetachedFromActivityForConfigChanges() {
      this.activity = null;
   }

   @Override
   public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
      this.attached = false;
      this.eventSink = null;
      this.channel.setMethodCallHandler(null);
      this.events.setStreamHandler(null);
      this.executor.shutdown();
   }

   @Override
   public final void onListen(Object arguments, EventChannel.EventSink sink) {
      this.eventSink = sink;
   }

   @Override
   public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
      if ("restart".equals(call.method)) {
         Activity activity = this.activity;
         // The restart screen is launched from this activity, so a missing, finishing, destroyed
         // or unfocused one fails before any state changes.
         if (activity == null || activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus()) {
            result.error("restart_unavailable", "A foreground activity is required", null);
            return;
         }
         String code;
         String message;
         if (this.restartRequested) {
            code = "busy";
            message = "Restart already requested";
         } else {
            try {
               Map status = HotUpdateEngine.getStatus();
               // All three must hold: release mode, a staged patch id and confirmed startup. A
               // missing key reads as null and counts as not ready.
               boolean releaseReady = Boolean.TRUE.equals(status.get("releaseMode"))
                     && status.get("pendingPatchId") != null
                     && Boolean.TRUE.equals(status.get("startupConfirmed"));
               if (!releaseReady) {
                  result.error("restart_not_ready", "A confirmed release with a staged patch is required", null);
                  return;
               }
               Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
               if (launchIntent == null) {
                  result.error("restart_unavailable", "No launcher activity is available", null);
                  return;
               }
               // Marked before launching, so a call arriving while the restart is in flight
               // answers busy rather than starting a second restart activity.
               this.restartRequested = true;
               Intent restartIntent = (new Intent(activity, HotUpdateRestartActivity.class))
                     .putExtra("hot_update_main_pid", android.os.Process.myPid());
               activity.startActivity(restartIntent);
               // Queues a DelayedTask to run on the main thread 7000 ms after the restart activity
               // is started.
               this.mainHandler.postDelayed(new DelayedTask(8, this), 7000);
               result.success(null);
               return;
            } catch (Exception cause) {
               this.restartRequested = false;
               // A RestartException supplies its own code. Any other exception, or a null code,
               // maps to restart_failed. The message is always the generic reopen advice.
               RestartException restartException = cause instanceof RestartException ? (RestartException)cause : null;
               code = restartException != null ? restartException.code : null;
               if (code == null) {
                  code = "restart_failed";
               }
               message = "Unable to restart the application; close and reopen it";
            }
         }

         result.error(code, message, null);
         return;
      }

      if ("cancel".equals(call.method)) {
         // The shared flag is set first, then any in-flight connection is disconnected, so a
         // download blocked on it is interrupted rather than waiting for the next flag check.
         HotUpdateEngine.cancelRequested.set(true);
         // Read once into a local so the null check and the disconnect act on the same connection.
         HttpURLConnection connection = HotUpdateEngine.activeConnection;
         if (connection != null) {
            connection.disconnect();
         }

         result.success(null);
         return;
      }

      // Only these three methods run on the executor, keeping engine work off the platform thread;
      // the task receives result so it can reply.
      if (!Arrays.asList("status", "confirm", "stage").contains(call.method)) {
         result.notImplemented();
      } else {
         this.executor.execute(new DispatchTask(call, this, result, 22));
      }
   }

   @Override
   public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      this.activity = binding.getActivity();
   }
}
