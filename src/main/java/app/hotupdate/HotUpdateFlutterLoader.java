/*
 * A FlutterLoader that returns a patch's prefix as the app bundle path when a patch with a prefix
 * is present, and otherwise the default path. The constructor passes the custom JNI and the
 * executor to the base loader.
 */
package app.hotupdate;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.concurrent.ExecutorService;

public final class HotUpdateFlutterLoader extends FlutterLoader {
   public final PatchResources patch;

   public HotUpdateFlutterLoader(ExecutorService executor, PatchResources patch, HotUpdateJni jni) {
      super(jni, executor);
      this.patch = patch;
   }

   @Override
   public final String findAppBundlePath() {
      if (this.patch != null) {
         String prefix = this.patch.prefix;
         if (prefix != null) {
            return prefix;
         }
      }

      return super.findAppBundlePath();
   }
}
