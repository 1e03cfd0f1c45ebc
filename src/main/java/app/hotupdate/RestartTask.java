/*
 * A Runnable that captures the arguments for HotUpdateRestartActivity.continueRestart: the
 * activity, its ActivityManager, the start time, the relaunch intent and the main process id. This
 * lets the call be scheduled and later run with exactly those values. Every kind value, 0 included,
 * makes that same call, so kind does not change what run does.
 */
package app.hotupdate;

import android.app.ActivityManager;
import android.content.Intent;

import dev.hotupdate.flutter_hot_update.HotUpdateRestartActivity;

public final class RestartTask implements Runnable {
   public final int kind;
   public final HotUpdateRestartActivity activity;
   public final ActivityManager activityManager;
   public final long startTime;
   public final Intent intent;
   public final int mainPid;

   public RestartTask(
           HotUpdateRestartActivity activity,
           ActivityManager activityManager,
           long startTime,
           Intent intent,
           int mainPid,
           int kind
   ) {
      this.kind = kind;
      this.activity = activity;
      this.activityManager = activityManager;
      this.startTime = startTime;
      this.intent = intent;
      this.mainPid = mainPid;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0 -> HotUpdateRestartActivity.continueRestart(this.activity, this.activityManager, this.startTime, this.intent, this.mainPid);
         default -> HotUpdateRestartActivity.continueRestart(this.activity, this.activityManager, this.startTime, this.intent, this.mainPid);
      }
   }

}
