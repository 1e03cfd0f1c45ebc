/*
 * Test support for the hot-update engine under Robolectric. It resets engine state per test as a
 * new process would and launches MainActivity. It calls the app's method channels synchronously by
 * draining the main looper until a reply arrives. pack builds signed patch zips in the layout the
 * engine checks, install writes one where staging would leave it, and state reads the engine's
 * state.json back.
 */
package app.hotupdate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.common.CommonUtil;
import com.sysavio.jziohvxc.MainActivity;
import io.flutter.plugin.common.MethodChannel;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowBuild;

/** Test support: a fresh process per test, app (re)starts, the Dart side's calls, signed patch packages. */
public final class HotUpdateKit implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // initialized is static, so it would otherwise carry over from an earlier test. The fixed
        // ABI list determines the abi the status reports, which pack copies into manifests.
        HotUpdateEngine.initialized = false; // each test is a new process
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
    }

    /**
     * Records whichever result callback ran. done is volatile so idleUntil sees a write made on
     * another thread.
     */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public Object value;
        public String code, message;

        public void success(Object r) { value = r; done = true; }
        public void error(String c, String m, Object d) { code = c; message = m; done = true; }
        public void notImplemented() { code = "notImplemented"; done = true; }
        public Map<?, ?> map() { return (Map<?, ?>) value; }
    }

    /** A next start of the app process, as Android runs it. */
    public static void restart() {
        // Runs onCreate again on the same Application after clearing the flag, so the engine
        // starts over from what is on disk.
        HotUpdateEngine.initialized = false;
        RuntimeEnvironment.getApplication().onCreate();
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    public static Reply call(MainActivity a, String method, Object args) {
        return call(a, "flutter_hot_update", method, args);
    }

    public static Reply call(MainActivity a, String channel, String method, Object args) {
        Reply r = new Reply();
        a.getFlutterEngine().getDartExecutor().invokeMethod(channel, method, args, r);
        // invokeMethod only delivers its reply as the main looper runs, so the call blocks here
        // until one of the Reply callbacks sets done.
        idleUntil(() -> r.done);
        return r;
    }

    public static void idleUntil(BooleanSupplier done) {
        // Gives up after 20 seconds of wall-clock time. Each pass drains queued main-looper work
        // and yields so other threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** A package for patch id, signed with the config's key (a broken signature if badSig). */
    public static byte[] pack(String id, boolean badSig) throws Exception {
        // libapp.so sits at the zip root and the assets sit under
        // assets/hot_update/<id>/flutter_assets/. LinkedHashMap keeps insertion order in both the
        // file list and the zip.
        String pre = "assets/hot_update/" + id + "/flutter_assets/";
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("libapp.so", ("lib " + id).getBytes());
        files.put(pre + "AssetManifest.bin", new byte[] {1});
        files.put(pre + ".hot_update_identity.json", ("{\"patchId\":\"" + id + "\"}").getBytes());
        JSONObject list = new JSONObject();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            // Each file is listed with its byte length and the hex form of its SHA-256 digest.
            list.put(f.getKey(), new JSONObject().put("size", f.getValue().length).put("sha256", CommonUtil.toHexString(MessageDigest.getInstance("SHA-256").digest(f.getValue()))));
        }
        // abi comes from the engine's own status, so the package targets the running ABI. The key
        // id, base build and revisions are fixed test values.
        byte[] manifest = new JSONObject().put("schemaVersion", 2).put("keyId", "k1").put("id", id).put("baseBuild", "app_1")
                .put("engineRevision", "engine_1").put("frameworkRevision", "framework_1").put("abi", HotUpdateEngine.getStatus().get("abi"))
                .put("assetsPrefix", "hot_update/" + id + "/flutter_assets").put("files", list).toString().getBytes(StandardCharsets.UTF_8);
        Signature s = Signature.getInstance("SHA256withRSA");
        // The signing key is a PKCS#8 RSA private key read from a MIME Base64 test resource.
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(
                new String(HotUpdateKit.class.getResourceAsStream("/hot_update_key.txt").readAllBytes())))));
        s.update(manifest);
        // One extra byte goes into the signed data, so the signature no longer matches
        // manifest.json.
        if (badSig) s.update((byte) 0);
        // manifest.json and manifest.sig are added after the file list was built, so neither
        // appears in it.
        files.put("manifest.json", manifest);
        files.put("manifest.sig", s.sign());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
            }
        }
        return out.toByteArray();
    }

    /** Stores patch id as staging leaves it: <root>/<id>/package.zip and libapp.so. */
    public static void install(String id) throws Exception {
        // Writes the signed package plus a libapp.so with the same bytes as the one inside the
        // package.
        File dir = new File(HotUpdateEngine.getPatchRoot(), id);
        dir.mkdirs();
        byte[] zip = pack(id, false);
        write(new File(dir, "package.zip"), zip);
        write(new File(dir, "libapp.so"), ("lib " + id).getBytes());
    }

    public static void write(File f, byte[] bytes) throws IOException {
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(bytes);
        }
    }

    public static JSONObject state() throws Exception {
        // Reads state.json from the patch root and decodes it as UTF-8 JSON.
        try (FileInputStream in = new FileInputStream(new File(HotUpdateEngine.getPatchRoot(), "state.json"))) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
