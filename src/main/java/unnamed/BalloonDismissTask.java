/*
 * Wraps a non-null Balloon in a Runnable whose run only calls the balloon's k, so that call can be
 * posted or scheduled for later.
 */
package unnamed;

import com.skydoves.balloon.Balloon;

public final class BalloonDismissTask implements Runnable {
   public final Balloon balloon;

   public BalloonDismissTask(Balloon balloon) {
      ParamChecks.checkNotNullParameter(balloon, "balloon");
      this.balloon = balloon;
   }

   @Override
   public void run() {
      this.balloon.k();
   }
}
