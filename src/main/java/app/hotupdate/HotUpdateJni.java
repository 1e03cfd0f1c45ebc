/*
 * A FlutterJNI that holds an AssetManager and, when it is set, substitutes it for the manager
 * passed to runBundleAndSnapshotFromLibrary, so the bundle's assets load through it. When it is
 * null, the caller's manager is used.
 */
package app.hotupdate;

import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.List;

public final class HotUpdateJni extends FlutterJNI {
   public final AssetManager assets;

   public HotUpdateJni(AssetManager assets) {
      this.assets = assets;
   }

   @Override
   public final void runBundleAndSnapshotFromLibrary(String bundlePath, String entrypointFunctionName, String pathToEntrypointFunction, AssetManager manager, List entrypointArgs) {
      if (this.assets != null) {
         manager = this.assets;
      }

      super.runBundleAndSnapshotFromLibrary(bundlePath, entrypointFunctionName, pathToEntrypointFunction, manager, entrypointArgs);
   }
}
