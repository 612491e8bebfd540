/*
 * Base class for background work: run calls doWork and sets the result future to SUCCESS, or to a
 * Failure holding whatever was thrown, so the future is set on every path. cancelWorkById first
 * marks a work spec and everything depending on it as cancelled in the database. It then stops
 * that spec in the processor under the processor's lock, and finally tells each scheduler.
 * rescheduleWork asks Schedulers to plan work again from the database.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;

public abstract class WorkRunnable implements Runnable {
    public final SettableFuture result = new SettableFuture();

    public void cancelWorkById(PlaylistDao impl, String workSpecId) {
        WorkDatabase workDatabase = impl.database;
        Marker workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();

        // Traverse the dependency tree and cancel.
        LinkedList<String> ids = new LinkedList<>();
        ids.add(workSpecId);

        // Breadth-first walk over dependents with no visited set, so an id reachable by two paths
        // is handled twice. Finished specs keep SUCCEEDED or FAILED, but their dependents are
        // still walked.
        while (!ids.isEmpty()) {
            String id = ids.remove();
            State state = ((WorkSpecImpl) workSpecDao).getState(id);
            if (state != State.SUCCEEDED && state != State.FAILED) {
                ((WorkSpecImpl) workSpecDao).setState(State.CANCELLED, id);
            }

            ids.addAll(((DependencyDaoImpl) dependencyDao).getDependentWorkIds(id));
        }

        // Cancel the execution.
        Processor processor = impl.processor;
        boolean isCancelled;
        synchronized (processor.lock) {
            Logger2.getInstance().debug(Processor.TAG, String.format("Processor cancelling %s", workSpecId));
            processor.cancelledIds.add(workSpecId);
            WorkerWrapper wrapper = processor.enqueuedWorks.remove(workSpecId);
            // stopForegroundWork runs only when the id was found in foregroundWorks, not in
            // enqueuedWorks.
            isCancelled = false;
            if (wrapper == null) {
                wrapper = processor.foregroundWorks.remove(workSpecId);
                isCancelled = wrapper != null;
            }

            // Interrupt receives a null wrapper when the id was in neither map.
            Processor.interrupt(workSpecId, wrapper);
            if (isCancelled) {
                processor.stopForegroundWork();
            }
        }

        for (Scheduler scheduler : impl.schedulers) {
            scheduler.cancel(workSpecId);
        }
    }

    public void rescheduleWork(PlaylistDao impl) {
        Schedulers.schedule(impl.context, impl.database, impl.schedulers);
    }

    @Override
    public void run() {
        try {
            doWork();
            result.set(WorkResult.SUCCESS);
        } catch (Throwable exception) {
            result.set(new WorkResult.Status.Failure(exception));
        }
    }

    public abstract void doWork();
}
