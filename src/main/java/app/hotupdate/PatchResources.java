/*
 * Builds a Resources object that also reads from a patch APK file. It copies the context's
 * configuration into a new configuration context, opens the file read-only, loads it as a
 * ResourcesProvider and attaches that through a ResourcesLoader. The prefix is kept alongside for
 * the Flutter loader.
 */
package app.hotupdate;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.IOException;

public final class PatchResources {
   public final String prefix;
   public final Resources resources;

   public PatchResources(Context context, String prefix, File file) throws IOException {
      this.prefix = prefix;
      // The copied Configuration yields a separate Resources instance, so the loader is added to
      // that instance rather than to context.getResources().
      this.resources = context.createConfigurationContext(new Configuration(context.getResources().getConfiguration())).getResources();
      ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      ResourcesProvider provider;

      try {
         provider = ResourcesProvider.loadFromApk(descriptor);
      } catch (Throwable cause) {
         try {
            throw cause;
         } finally {
            // On failure the descriptor is closed with the original cause attached and that cause
            // is rethrown; on success it is closed after loadFromApk returns.
            CloseableKt.closeFinally(descriptor, cause);
         }
      }
      CloseableKt.closeFinally(descriptor, null);

      ResourcesLoader loader = new ResourcesLoader();
      loader.addProvider(provider);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
         throw new IllegalStateException("Check failed.");
      }

      this.resources.addLoaders(loader);
   }
}
