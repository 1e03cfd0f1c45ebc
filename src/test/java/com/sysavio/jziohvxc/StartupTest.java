/*
 * Launches MainActivity under Robolectric and checks which Flutter bundle, app library and
 * AssetManager the engine's FlutterJNI receives, depending on the hot-update state.json under the
 * patch root. Each test first arranges patch files and state, then calls restart and launch, and
 * finally reads state() or the plugin's channel replies. The launch, install, write, restart,
 * state and call helpers come from the HotUpdateKit static import. Further tests check that a
 * config check stops startup and that the installed-build-info channel reads metadata and an APK
 * signing block.
 */
package com.sysavio.jziohvxc;

import static app.hotupdate.HotUpdateKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import app.hotupdate.*;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterJNI;
import java.io.File;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Shortcut to the FlutterJNI of the engine owned by the launched activity.
     */
    private static FlutterJNI jni(MainActivity a) {
        return a.getFlutterEngine().getFlutterJNI();
    }

    @Test
    public void freshStartRunsTheApkBundleWithThePluginAttached() throws Exception {
        MainActivity a = launch();
        assertEquals("flutter_assets", jni(a).bundlePath);
        assertSame(a.getAssets(), jni(a).assetManager);
        assertEquals("libapp.so", jni(a).appLibrary);
        HotUpdatePlugin plugin = (HotUpdatePlugin) a.getFlutterEngine().getDartExecutor().getMessageHandler("flutter_hot_update");
        assertSame(a, plugin.activity);
        Map<?, ?> status = call(a, "status", null).map();
        assertNull(status.get("runningPatchId"));
        assertEquals(true, status.get("startupConfirmed"));
        assertEquals("app_1", state().getString("baseBuild"));
    }

    @Test
    public void pendingVerifiedPatchIsPromotedAndLoadedOnTrial() throws Exception {
        install("p1");
        write(new File(HotUpdateEngine.getPatchRoot(), "state.json"), "{\"baseBuild\":\"app_1\",\"pending\":\"p1\"}".getBytes());
        restart();
        MainActivity a = launch();
        assertEquals("hot_update/p1/flutter_assets", jni(a).bundlePath);
        assertEquals(new File(HotUpdateEngine.getPatchRoot(), "p1/libapp.so").getAbsolutePath(), jni(a).appLibrary);
        assertSame(((HotUpdateJniFactory) FlutterInjector.instance().getFlutterJNIFactory()).assets, jni(a).assetManager);
        assertNotSame(a.getAssets(), jni(a).assetManager);
        assertEquals("p1", state().getString("active"));
        assertTrue(state().getBoolean("trial"));
    }

    @Test
    public void unconfirmedTrialIsRolledBackAndItsPatchRefused() throws Exception {
        install("p1");
        write(new File(HotUpdateEngine.getPatchRoot(), "state.json"), "{\"baseBuild\":\"app_1\",\"active\":\"p1\",\"trial\":true}".getBytes());
        restart();
        MainActivity a = launch();
        assertEquals("flutter_assets", jni(a).bundlePath);
        Map<?, ?> status = call(a, "status", null).map();
        assertNull(status.get("runningPatchId"));
        assertEquals(List.of("p1"), status.get("failedPatchIds"));
        assertEquals("startup_unconfirmed", status.get("lastRollback"));
        assertEquals("patch_failed", call(a, "stage", Map.of("patchId", "p1", "packageUrl", "https://h/p")).code);
    }

    @Test
    public void tamperedPatchFallsBackToThePreviousOne() throws Exception {
        install("p0");
        install("p1");
        write(new File(HotUpdateEngine.getPatchRoot(), "p1/libapp.so"), "lib pX".getBytes());
        write(new File(HotUpdateEngine.getPatchRoot(), "state.json"), "{\"baseBuild\":\"app_1\",\"active\":\"p0\",\"healthy\":[\"p0\"],\"pending\":\"p1\"}".getBytes());
        restart();
        MainActivity a = launch();
        assertEquals("hot_update/p0/flutter_assets", jni(a).bundlePath);
        assertEquals("verification_failed", state().getString("lastRollback"));
        assertEquals("[\"p1\"]", state().getJSONArray("failed").toString());
        assertFalse(state().getBoolean("trial"));
        assertFalse(new File(HotUpdateEngine.getPatchRoot(), "p1").exists());
    }

    @Test
    public void badConfigStopsStartup() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/hot_update_config.json"));
            out.write("{\"schemaVersion\":1,\"baseBuild\":\"app_1\"}".getBytes());
        }
        Context app = RuntimeEnvironment.getApplication();
        AssetManager bad = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(bad, "addAssetPath", ClassParameter.from(String.class, zip.getPath()));
        HotUpdateApplication second = new HotUpdateApplication();
        // attachBaseContext is protected, so it is called by reflection. The wrapper hands out the
        // bad AssetManager and returns itself as the application context, so the engine reads the
        // config through it.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, second, "attachBaseContext", ClassParameter.from(Context.class, new ContextWrapper(app) {
            @Override public AssetManager getAssets() { return bad; }
            @Override public Context getApplicationContext() { return this; }
        }));
        // Cleared before onCreate; the test expects the config check to fail during that call.
        HotUpdateEngine.initialized = false;
        assertEquals("Check failed.", assertThrows(IllegalStateException.class, second::onCreate).getMessage());
    }

    @Test
    public void installedBuildInfoComesFromTheInstalledApp() {
        MainActivity a = launch();
        Map<?, ?> info = call(a, "xhs_app/installed_build_info", "getInstalledBuildInfo", null).map();
        assertEquals(Map.of("appName", "release", "appVersion", "1.0.0", "appBuildNumber", "1", "patchId", "base", "appCode", "xhs_app",
                "appNickname", "XHS", "channel", "", "inviteCode", "INVITE1"), info);
        assertEquals("notImplemented", call(a, "xhs_app/installed_build_info", "other", null).code);
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData.remove("APP_BUILD_NAME");
        assertEquals("installed_build_info_error", call(a, "xhs_app/installed_build_info", "getInstalledBuildInfo", null).code);
    }

    @Test
    public void installedBuildInfoReadsTheChannelFromTheApkSigningBlock() throws Exception {
        MainActivity a = launch();
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
        }
        java.nio.ByteBuffer apk = java.nio.ByteBuffer.wrap(zip.toByteArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is the last 22 bytes when there is no comment. The
        // central directory's offset is stored 16 bytes into that record.
        int eocd = apk.limit() - 22, directory = apk.getInt(eocd + 16);
        byte[] value = "{\"channel\":\"store7\"}".getBytes();
        java.nio.ByteBuffer block = java.nio.ByteBuffer.allocate(value.length + 44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // For a value of n bytes, the pair length is n+4 (the id plus the value). The size field
        // is n+36 (pair length field, id, value, trailing size and 16-byte magic). The whole block
        // is n+44 bytes. For the 20-byte value, that gives 24, 56 and 64.
        block.putLong(value.length + 36).putLong(value.length + 4).putInt(0x71777777).put(value).putLong(value.length + 36).put("APK Sig Block 42".getBytes());
        // The central directory moves back by the block's size, so its recorded offset grows by
        // the same amount.
        apk.putInt(eocd + 16, directory + block.capacity());
        zip.reset();
        // Rewrites the file in order: the bytes before the directory, then the block, then the
        // directory and the EOCD record.
        zip.write(apk.array(), 0, directory);
        zip.write(block.array());
        zip.write(apk.array(), directory, apk.limit() - directory);
        File file = new File(a.getCacheDir(), "base.apk");
        write(file, zip.toByteArray());
        // Pointing sourceDir at the built file makes the channel lookup read this APK.
        a.getApplicationInfo().sourceDir = file.getPath();
        assertEquals("store7", call(a, "xhs_app/installed_build_info", "getInstalledBuildInfo", null).map().get("channel"));
    }
}
