/*
 * Obtains an analytics object through reflection and labels feed items for it.
 * getAnalyticsInstance calls a static getInstance(Context) on the shared static analyticsClass,
 * which must be set first, and caches the result per tracker.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

public class AnalyticsTracker {
    public Context context;
    public static AtomicLong lastEventTime;
    public static AtomicLong eventCounter;
    public static FeedItem pendingEvent;
    public static Class<?> analyticsClass;
    public Object instance;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of throwing when the class has no public logEvent(String, Bundle), so
     * callers must check the result.
     */
    public static Method findLogEventMethod(Class c) {
        try {
            return c.getMethod("logEvent", java.lang.String.class, android.os.Bundle.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the url when either subtitle or imageUrl is empty, e.g. url "abcdefghijklmn"
     * gives "abcdefghij"; both fields must be non-null.
     */
    public final String describeEvent(FeedItem event) {
        if (event.subtitle.isEmpty() || event.imageUrl.isEmpty()) {
            if (event.url != null) {
                return event.url.substring(0, Math.min(10, event.url.length()));
            }
            return "";
        }
        return event.subtitle + " - " + event.imageUrl;
    }

    /**
     * If getInstance is not found, m stays null and the invoke step throws and is caught. Null is
     * then returned and instance stays unset, so a later call retries.
     */
    public final Object getAnalyticsInstance(Context context) {
        if (instance == null) {
            Method m = null;
            try {
                m = analyticsClass.getMethod("getInstance", Context.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                instance = m.invoke(null, context);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return instance;
    }
}
