/*
 * Creates threads named with a prefix and a running count that starts at 1: WM.task-1, WM.task-2
 * and so on with useTaskPrefix, or androidx.work-1 without it.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkThreadFactory implements ThreadFactory {
    public final boolean useTaskPrefix;
    public final AtomicInteger threadCount;

    public WorkThreadFactory(WorkConfiguration unused, boolean useTaskPrefix) {
        this.useTaskPrefix = useTaskPrefix;
        this.threadCount = new AtomicInteger(0);
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(@NonNull Runnable runnable) {
        String prefix = this.useTaskPrefix ? "WM.task-" : "androidx.work-";
        // incrementAndGet keeps the numbers unique when newThread is called from several threads
        // at once.
        return new Thread(runnable, prefix + this.threadCount.incrementAndGet());
    }
}
