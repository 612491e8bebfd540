/*
 * Pairs an executor with a map from string keys to pending string-valued tasks, which callers must
 * touch only while holding this registry's monitor.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public class TaskRegistry {
    public final Executor executor;

    @GuardedBy("this")
    public final Map<String, Task<String>> pendingTasks = new ArrayMap2<>();

    public TaskRegistry(Executor executor) {
        this.executor = executor;
    }
}
