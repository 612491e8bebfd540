/*
 * A stateless callback that ListenerSet runs at the end of an iteration; invoke casts the listener
 * and its flags to AnalyticsListener and AnalyticsListener.Events, and a wrong type throws
 * ClassCastException.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.MutableFlags;

public final class AnalyticsEventInvoker implements ListenerSet.IterationFinishedEvent {
   /**
    * The sole instance; the private constructor stops others from being made.
    */
   public static final AnalyticsEventInvoker INSTANCE = new AnalyticsEventInvoker();

   private AnalyticsEventInvoker() {
   }

   @Override
   public final void invoke(Object obj, MutableFlags mutableFlags) {
      AnalyticsListener analyticsListener = (AnalyticsListener) obj;
      AnalyticsListener.Events events = (AnalyticsListener.Events) mutableFlags;
   }
}
