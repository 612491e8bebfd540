/*
 * Holds a process-wide cached thread pool for background work and a volatile slot for a
 * main-thread Handler that any thread may read or set.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncExecutors {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static volatile Handler mainHandler;
}
