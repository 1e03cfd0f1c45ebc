/*
 * Wraps a ResultFuture so that handing it either a result or an exception also shuts down the
 * thread pool it was built with. DispatchTask's kind 0 uses it for emoji font loading.
 */
package app.tasks;

import app.common.ResultFuture;
import app.emoji.EmojiResult;

import java.util.concurrent.ThreadPoolExecutor;

// Forwards to the wrapped callback, then shuts the executor down.
public final class ShutdownCallback extends ResultFuture {
   public final ResultFuture delegate;
   public final ThreadPoolExecutor executor;

   public ShutdownCallback(ResultFuture delegate, ThreadPoolExecutor executor) {
      this.delegate = delegate;
      this.executor = executor;
   }

   @Override
   public final void setException(Throwable throwable) {
      // The finally block shuts the executor down even if the delegate throws while taking the
      // exception; setResult works the same way.
      try {
         this.delegate.setException(throwable);
      } finally {
         this.executor.shutdown();
      }

   }

   @Override
   public final void setResult(EmojiResult result) {
      try {
         this.delegate.setResult(result);
      } finally {
         this.executor.shutdown();
      }

   }
}
