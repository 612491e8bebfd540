/*
 * Runnable for a ConstraintTrackingWorker: while synchronized on the worker's c field, it calls
 * worker.c() when worker.d is true, and otherwise passes the held WorkResult to worker.e.m.
 */
package unnamed;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class WorkerConstraintTask implements Runnable {
    public final ConstraintTrackingWorker worker;
    public final WorkResult result;

    public WorkerConstraintTask(ConstraintTrackingWorker worker,
                                WorkResult result) {
        this.worker = worker;
        this.result = result;
    }

    @Override
    public void run() {
        synchronized (worker.c) {
            if (worker.d) {
                worker.c();
            } else {
                worker.e.m(result);
            }
        }
    }
}
