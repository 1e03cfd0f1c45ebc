/*
 * Lets the Flutter engine create HotUpdateJni instances in place of the default FlutterJNI, each
 * given this factory's AssetManager.
 */
package app.hotupdate;

import android.content.res.AssetManager;

import io.flutter.embedding.engine.FlutterJNI;

public final class HotUpdateJniFactory extends FlutterJNI.Factory {
   public final AssetManager assets;

   public HotUpdateJniFactory(AssetManager assets) {
      this.assets = assets;
   }

   @Override
   public final FlutterJNI provideFlutterJNI() {
      return new HotUpdateJni(this.assets);
   }
}
