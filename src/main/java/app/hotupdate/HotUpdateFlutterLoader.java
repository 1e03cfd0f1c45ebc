/*
 * A FlutterLoader that returns a patch's prefix as the app bundle path when a patch with a prefix
 * is present, and otherwise the default path. The constructor passes the custom JNI and the
 * executor to the base loader.
 */
package app.hotupdate;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.concurrent.ExecutorService;

public final class HotUpdateFlutterLoader extends FlutterLoader {
   public final app.hotupdate.PatchResources patch;

   public HotUpdateFlutterLoader(ExecutorService executor, app.hotupdate.PatchResources patch, HotUpdateJni jni) {
      super(jni, executor);
      this.patch = patch;
   }

   @Override
   public final String findAppBundlePath() {
      app.hotupdate.PatchResources patch = this.patch;
      if (patch != null) {
         String prefix = patch.prefix;
         if (prefix != null) {
            return prefix;
         }
      }

      return super.findAppBundlePath();
   }
}
