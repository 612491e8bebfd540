/*
 * Builds one ThreadPool on construction from TaskScheduler.INSTANCE, the value 5 and a duration of
 * 5 minutes.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {

    public final ThreadPool executor;

    public ExecutorHolder() {
        super();

        TimeUnit unit = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(unit, "timeUnit");

        executor = new ThreadPool(TaskScheduler.INSTANCE, 5, 5L, unit);
    }
}
