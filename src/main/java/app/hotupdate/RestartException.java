/*
 * Checked exception whose code the restart path sends back to Dart.
 */
package app.hotupdate;

public final class RestartException extends Exception {
   public final String code;

   public RestartException(String code, String message) {
      super(message);
      this.code = code;
   }
}
