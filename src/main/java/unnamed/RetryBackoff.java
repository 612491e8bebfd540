package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Tracks consecutive failed sends and the time until which sending should not be retried.
 */
public class RetryBackoff {

   public int failureCount;

   public long backoffEndTimeMillis;

   public final Clock clock;

   public static final long MAX_EXPONENTIAL_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);
   public static final long LONG_BACKOFF_MILLIS = TimeUnit.HOURS.toMillis(24);


   public RetryBackoff() {
      this.clock = Clock.create();
   }

   /** Returns true if the retry backoff period has passed and sending should be re-attempted. */
   public synchronized boolean isReadyForRetry() {
      // With no recorded failures, retry is always allowed whatever backoffEndTimeMillis holds.
      return failureCount == 0 || clock.now() > backoffEndTimeMillis;
   }

   /**
    * Records the fact that a send has been attempted with the given http code. If the http code is
    * successful, the failure count is reset. Otherwise, the fail count is incremented and a new
    * backoff time set.
    */
   public synchronized void recordHttpStatus(int httpStatus) {
      // 401 and 404 count as success here. They reset the failure count and leave the backoff end
      // unchanged.
      boolean success = (httpStatus >= 200 && httpStatus < 300 || httpStatus == 401
              || httpStatus == 404);

      if (success) {
         synchronized(this) {
            failureCount = 0;
         }
         return;
      }

      long endOfBackoff;
      failureCount += 1;
      synchronized(this) {
         boolean isBackoffStatus = (httpStatus == 429
                 || httpStatus >= 500 && httpStatus < 600);

         if (!isBackoffStatus) {
            // Statuses other than 429 and 5xx wait a fixed 24 hours.
            endOfBackoff = LONG_BACKOFF_MILLIS;
         } else {
            double newRetrySeconds = Math.pow(2, failureCount);
            double randomMilliseconds = Math.random() * 1000;
            // 2^failureCount seconds plus 0 to 999 ms random: a third failure gives 8000 to 8999 ms,
            // capped at 1,800,000.
            long delayMillis = (long) (newRetrySeconds * 1000 + randomMilliseconds);
            endOfBackoff = Math.min(delayMillis, MAX_EXPONENTIAL_BACKOFF_MILLIS);
         }
      }
      // The backoff is measured from now.
      backoffEndTimeMillis = clock.now() + endOfBackoff;
   }
}
