/*
 * Sets up hot-update patching when the app starts, before Flutter initializes, but only on Android
 * 11 or later and only in the main application process. It reads and checks the bundled
 * hot_update_config.json, then restores the saved patch state under HotUpdateEngine.lock. It then
 * picks which patch to run: an unconfirmed trial is rolled back, a pending patch is promoted, and
 * a patch that fails verification falls back to the previous one or to the APK. Shared state lives
 * in HotUpdateEngine's static fields and is written by saveState. The chosen patch's assets and
 * AOT library are wired into a custom FlutterLoader before initialization completes. Any failure
 * is rethrown unchanged, so a bad config or I/O error stops startup.
 */
package com.sysavio.jziohvxc;

import app.hotupdate.HotUpdateEngine;
import app.hotupdate.HotUpdateFlutterLoader;
import app.hotupdate.HotUpdateJni;
import app.hotupdate.HotUpdateJniFactory;
import app.hotupdate.PatchResources;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Looper;
import android.util.AtomicFile;
import android.util.Log;

import kotlin.io.CloseableKt;

import kotlin.collections.CollectionsKt;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotUpdateApplication extends Application {

    @Override // android.app.Application
    public final void onCreate() {
        try {
            super.onCreate();
            int sdkInt = Build.VERSION.SDK_INT;
            // Hot update is only set up in the main application process.
            if (sdkInt >= Build.VERSION_CODES.R && Objects.equals(Application.getProcessName(), getPackageName())) {
                // The Flutter initialization at the end of this method is done synchronously here,
                // so a call from any other thread is refused up front.
                if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                    throw new IllegalStateException("Initialize on the main thread");
                }
                // The flag is only set further down, so a second onCreate in the same process
                // fails here instead of resolving patch state twice.
                if (HotUpdateEngine.initialized) {
                    throw new IllegalStateException("Hot update already initialized");
                }
                Context applicationContext = getApplicationContext();
                // Later steps read the context through HotUpdateEngine.context, so it must be set
                // before the config or state is touched.
                HotUpdateEngine.context = applicationContext;
                String[] args = null;
                if (sdkInt >= Build.VERSION_CODES.P) {
                    String processName = Application.getProcessName();
                    if (!Objects.equals(processName, HotUpdateEngine.context.getPackageName())) {
                        throw new IllegalStateException("Only the main application process is supported");
                    }
                }
                InputStream configStream = HotUpdateEngine.context.getAssets().open("hot_update_config.json");
                Charset charset = kotlin.text.Charsets.UTF_8;
                // The config is read whole into a string in 8192-char chunks; read returns -1 at
                // end of stream, which ends the loop.
                Reader reader = new BufferedReader(new InputStreamReader(configStream, charset), 8192);
                String configText;
                try {
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[8192];
                    while (true) {
                        int read = reader.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        writer.write(buffer, 0, read);
                    }
                    configText = writer.toString();
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(reader, e);
                    }
                }
                CloseableKt.closeFinally(reader, null);
                // Only schemaVersion 2 is accepted; a missing key makes getInt throw
                // JSONException, and any other value throws "Check failed."
                if ((HotUpdateEngine.config = new JSONObject(configText)).getInt("schemaVersion") != 2) {
                    throw new IllegalStateException("Check failed.");
                }
                String baseBuild = HotUpdateEngine.config.getString("baseBuild");
                // baseBuild must be 1 to 100 letters, digits, underscores or hyphens: "build_42"
                // passes, while "a/b" or an empty string fails.
                if (!Pattern.compile("[A-Za-z0-9_-]{1,100}").matcher(baseBuild).matches()) {
                    throw new IllegalStateException("Check failed.");
                }
                // Hot update is only active when the app is not debuggable.
                HotUpdateEngine.releaseMode = (HotUpdateEngine.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
                synchronized (HotUpdateEngine.lock) {
                    // Load the persisted state, starting empty when it is missing or unreadable.
                    JSONObject savedState;
                    // A missing state file or unparsable content lands in the catch and yields
                    // empty state rather than failing startup.
                    try {
                        File stateFile = new File(HotUpdateEngine.getPatchRoot(), "state.json");
                        byte[] bytes = new AtomicFile(stateFile).readFully();
                        savedState = new JSONObject(new String(bytes, kotlin.text.Charsets.UTF_8));
                    } catch (Exception e) {
                        savedState = new JSONObject();
                    }
                    HotUpdateEngine.state = savedState;
                    // optString gives "" for an absent key, and a valid baseBuild is never empty,
                    // so fresh or unreadable state is always reset and saved.
                    String savedBaseBuild = savedState.optString("baseBuild");
                    // A different base build invalidates all stored patch state.
                    if (!Objects.equals(savedBaseBuild, HotUpdateEngine.config.getString("baseBuild"))) {
                        HotUpdateEngine.state = new JSONObject().put("baseBuild", HotUpdateEngine.config.getString("baseBuild"));
                        HotUpdateEngine.saveState();
                    }
                    // The flag is set before patch selection, so a failure further down still
                    // leaves the engine marked initialized.
                    HotUpdateEngine.initialized = true;
                    if (HotUpdateEngine.releaseMode) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            HotUpdateEngine.state.put("active", "").put("previous", "").put("pending", "").put("trial", false);
                            HotUpdateEngine.saveState();
                            HotUpdateEngine.pruneStaleDirectories();
                        } else {
                            // Ids added to this set during resolution are written back as the
                            // "failed" array when state is saved below.
                            Set failedIds = HotUpdateEngine.readPatchIds("failed");
                            String active = HotUpdateEngine.state.optString("active");
                            String previous = HotUpdateEngine.state.optString("previous");
                            // A patch still on trial at startup was never confirmed: roll it back.
                            if (HotUpdateEngine.state.optBoolean("trial")) {
                                // Example: active "p2", previous "p1", trial true gives p2 marked
                                // failed, active "p1" and previous "". An empty previous means
                                // running from the APK.
                                if (active.length() > 0) {
                                    failedIds.add(active);
                                }
                                HotUpdateEngine.state.put("lastRollback", "startup_unconfirmed");
                                Log.i("HotUpdate", "ROLLBACK to " + (previous.length() == 0 ? "APK" : previous));
                                active = previous;
                                previous = "";
                            }
                            String pending = HotUpdateEngine.state.optString("pending");
                            // A pending patch is promoted unless already failed, and the old
                            // active becomes previous. For example, active "p1" with pending "p3"
                            // gives active "p3" and previous "p1". Pending is cleared below either
                            // way.
                            if (pending.length() > 0 && !failedIds.contains(pending)) {
                                previous = active;
                                active = pending;
                            }
                            if (active.length() > 0) {
                                try {
                                    HotUpdateEngine.verifyStoredPatch(active);
                                } catch (Exception e) {
                                    failedIds.add(active);
                                    // If previous also fails verification, it is blanked first, so
                                    // active becomes "" and the APK is used.
                                    if (previous.length() > 0 && !failedIds.contains(previous)) {
                                        try {
                                            HotUpdateEngine.verifyStoredPatch(previous);
                                        } catch (Exception e1) {
                                            previous = "";
                                        }
                                        active = previous;
                                    } else {
                                        active = "";
                                    }
                                    previous = "";
                                    HotUpdateEngine.state.put("lastRollback", "verification_failed");
                                }
                            }
                            // Records the patch this process actually loads, after every rollback
                            // decision.
                            HotUpdateEngine.loadedPatchId = active;
                            JSONObject resolvedState = HotUpdateEngine.state.put("active", active).put("previous", previous).put("pending", "");
                            Collection failedList = CollectionsKt.toList(failedIds);
                            // Any active patch not listed as healthy stays on trial. If it is not
                            // recorded healthy before the next start, the trial branch above rolls
                            // it back.
                            resolvedState.put("failed", new JSONArray(failedList))
                                    .put("trial", active.length() > 0 && !HotUpdateEngine.readPatchIds("healthy").contains(active));
                            HotUpdateEngine.saveState();
                            // Pruning runs only after the resolved ids are saved, so it works from
                            // the final active and previous values.
                            HotUpdateEngine.pruneStaleDirectories();
                            if (HotUpdateEngine.state.optBoolean("trial")) {
                                Log.i("HotUpdate", "TRIAL " + active);
                            }
                            ExecutorService executor = Executors.newCachedThreadPool();
                            PatchResources patch;
                            // With no active patch, both the patch and its asset manager stay
                            // null.
                            if (active.length() == 0) {
                                patch = null;
                            } else {
                                // Each patch lives under getPatchRoot()/<id>/ as package.zip and
                                // libapp.so, and its Flutter assets are read under
                                // hot_update/<id>/flutter_assets.
                                File packageFile = new File(HotUpdateEngine.getPatchRoot(), active + "/package.zip");
                                String assetsPrefix = "hot_update/" + active + "/flutter_assets";
                                patch = new PatchResources(HotUpdateEngine.context, assetsPrefix, packageFile);
                            }
                            AssetManager assets;
                            if (patch != null) {
                                assets = patch.resources.getAssets();
                            } else {
                                assets = null;
                            }
                            // The same factory and thread pool are passed to both the loader and
                            // the builder, so they share one JNI factory and one executor.
                            HotUpdateJniFactory hotUpdateJniFactory = new HotUpdateJniFactory(assets);
                            HotUpdateJni hotUpdateJni = (HotUpdateJni) hotUpdateJniFactory.provideFlutterJNI();
                            FlutterLoader flutterLoader = new HotUpdateFlutterLoader(executor, patch, hotUpdateJni);
                            FlutterInjector.Builder builder = new FlutterInjector.Builder();
                            builder.setFlutterLoader(flutterLoader);
                            builder.setFlutterJNIFactory(hotUpdateJniFactory);
                            builder.setExecutorService(executor);
                            FlutterInjector.setInstance(builder.build());
                            flutterLoader.startInitialization(HotUpdateEngine.context);
                            // Point the engine at the patched AOT library when a patch is active.
                            if (active.length() != 0) {
                                // Example: active "p3" gives
                                // "--aot-shared-library-name=<root>/p3/libapp.so". Without an
                                // active patch, args stays null.
                                args = new String[1];
                                args[0] = "--aot-shared-library-name=" + new File(HotUpdateEngine.getPatchRoot(), active + "/libapp.so").getAbsolutePath();
                            }
                            // Blocks until Flutter's native initialization finishes with the
                            // chosen arguments.
                            flutterLoader.ensureInitializationComplete(HotUpdateEngine.context, args);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException or JSONException escape onCreate as
            // themselves, not wrapped in RuntimeException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked and never fails, so the original object is
        // thrown. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
