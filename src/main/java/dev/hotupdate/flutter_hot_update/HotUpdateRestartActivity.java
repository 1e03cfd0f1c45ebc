/*
 * The hot-update plugin's restart screen. It runs in its own process (see the manifest), ends the
 * main process whose id came in "hot_update_main_pid" (so the next start loads the staged patch),
 * waits until that process is gone, or until the wait times out, then starts the app's launch
 * intent in a fresh task and finishes. Each wait step is a RestartTask posted on the main looper.
 */
package dev.hotupdate.flutter_hot_update;

import app.hotupdate.RestartTask;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.util.List;

public final class HotUpdateRestartActivity extends Activity {
    static final long POLL_MS = 100;
    static final long TIMEOUT_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mainPid = getIntent().getIntExtra("hot_update_main_pid", -1);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent == null) {
            finish();
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (mainPid > 0) {
            Process.killProcess(mainPid);
        }
        ActivityManager activityManager = getSystemService(ActivityManager.class);
        handler.post(new RestartTask(this, activityManager, SystemClock.elapsedRealtime(), launchIntent, mainPid, 0));
    }

    /** One wait step; mainPid is the pid handed over in hot_update_main_pid. */
    public static void continueRestart(HotUpdateRestartActivity activity, ActivityManager activityManager, long startTime, Intent launchIntent, int mainPid) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (isRunning(activityManager, mainPid) && SystemClock.elapsedRealtime() - startTime < TIMEOUT_MS) {
            activity.handler.postDelayed(new RestartTask(activity, activityManager, startTime, launchIntent, mainPid, 0), POLL_MS);
            return;
        }
        activity.startActivity(launchIntent);
        activity.finish();
    }

    private static boolean isRunning(ActivityManager activityManager, int pid) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return true;
                }
            }
        }
        return false;
    }
}
