/*
 * Exposes a Job's outcome as a future by forwarding every future operation to one SettableFuture.
 * A FutureCompletionCallback, registered on the job at construction, links the job to this
 * wrapper.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class JobListenableFuture<R> implements WorkResult<R> {

   public final Job job;
   public final SettableFuture<R> underlying;

   public JobListenableFuture(Job job, SettableFuture underlying, int $mask) {
      SettableFuture<R> future;
      // bit 2 of the mask requests a newly created future
      if (($mask & 2) != 0) {
         future = new SettableFuture<>();
      } else {
         future = underlying;
      }

      this.job = job;
      this.underlying = future;
      job.addListener(new FutureCompletionCallback(this));
   }

   @Override
   public boolean isCancelled() {
      // Cancellation is read from the stored value rather than from a separate flag.
      return this.underlying.value instanceof FutureBase.Cancelled;
   }

   @Override
   public void addListener(Runnable listener, Executor executor) {
      this.underlying.addListener(listener, executor);
   }

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      return this.underlying.cancel(mayInterruptIfRunning);
   }

   @Override
   public R get() throws InterruptedException, ExecutionException {
      return this.underlying.get();
   }

   @Override
   public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.underlying.get(timeout, unit);
   }

   @Override
   public boolean isDone() {
      return this.underlying.isDone();
   }
}
