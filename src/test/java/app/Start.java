package app;

import app.hotupdate.HotUpdateKit;
import com.sysavio.jziohvxc.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start launcher (not a test): Robolectric starts the app from the manifest, then MainActivity; the Dart side's calls print their replies. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = HotUpdateKit.launch();
        print(activity, "xhs_app/installed_build_info", "getInstalledBuildInfo");
        print(activity, "flutter_hot_update", "status");
    }

    private static void print(MainActivity activity, String channel, String method) {
        HotUpdateKit.Reply r = HotUpdateKit.call(activity, channel, method, null);
        System.out.println(channel + " " + method + " -> " + (r.code == null ? r.value : "error " + r.code + ": " + r.message));
    }
}
