/*
 * Runs submitted tasks one at a time, in submission order, on a wrapped executor. execute queues
 * each Runnable wrapped in a SerialTask and starts it only if nothing is active; each SerialTask,
 * when it finishes or throws, polls the next one, so at most one task is handed to the wrapped
 * executor at a time.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor
{
    public final ArrayDeque<SerialTask> tasks;
    public final Executor executor;
    public volatile Runnable active;
    public final Object lock;

    public SerialExecutor(Executor ex)
    {
        executor = ex;
        tasks = new ArrayDeque<>();
        lock = new Object();
    }

    public void scheduleNext()
    {
        synchronized (lock) {
            // active becomes null once the queue drains, which lets the next execute call start
            // work again.
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
    }

    @Override
    public void execute(Runnable r)
    {
        synchronized (lock) {
            tasks.add(new SerialTask(this, r));
            if (active == null)
                scheduleNext();
        }
    }

    public static class SerialTask implements Runnable
    {
        public final Runnable runnable;
        public final SerialExecutor serialExecutor;

        public SerialTask(SerialExecutor ex, Runnable r)
        {
            serialExecutor = ex;
            runnable = r;
        }

        @Override
        public void run()
        {
            try {
                runnable.run();
            } finally {
                serialExecutor.scheduleNext();
            }
        }
    }
}
