/*
 * Bundles three one-argument callbacks in one class, chosen by mode. Mode 0 posts an ErrorPost for
 * an event map to the plugin's main handler. Mode 1 renders an element as text, avoiding
 * self-reference. Any other mode prepends a String prefix.
 */
package app.hotupdate;

import java.util.Map;

import app.events.ErrorPost;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TaggedFunction implements Function1 {
   // Selects which of the bundled callbacks this instance performs
   public final int mode;
   /**
    * Its type depends on mode: a HotUpdatePlugin for 0, the collection being printed for 1, and a
    * String prefix for any other mode.
    */
   public final Object payload;

   public TaggedFunction(int mode, Object payload){
      this.payload= payload;
      this.mode= mode;
   }

   @Override
   public final Object invoke(Object argument) {
      switch (mode) {
         case 0: {
            HotUpdatePlugin plugin = (HotUpdatePlugin) payload;
            Map event = (Map) argument;
            plugin.mainHandler.post(new ErrorPost(plugin, event, 9));
            return Unit.INSTANCE;
         }
         case 1:
            // Comparing by identity keeps a collection that contains itself from being turned into
            // text recursively.
            return argument == payload ? "(this Collection)" : String.valueOf(argument);
         default: {
            String prefix = (String) payload;
            String line = (String) argument;
            return prefix + line;
         }
      }
   }

}
