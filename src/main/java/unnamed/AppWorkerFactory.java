/*
 * Creates background work instances by class name through reflection. createWorker2 resolves the
 * named class, calls its (Context, WorkerParameters) constructor and rejects an instance that has
 * already run. Lookup or construction failures are logged and yield null rather than an exception.
 */
package unnamed;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

public abstract class AppWorkerFactory {

    public static final String TAG = WorkLogger.tagFor("WorkerFactory");

    /**
     * The class is abstract, so an empty anonymous subclass gives the default factory with the
     * reflective behaviour unchanged.
     */
    public static AppWorkerFactory create() {
        return new AppWorkerFactory() { };
    }

    public final ListenableWorker createWorker2(Context appContext, String workerClassName, WorkerParameters workerParameters) {

        Class<? extends ListenableWorker> clazz = null;
        try {
            // asSubclass throws when the named class is not a ListenableWorker; that is caught and
            // logged like a missing class, leaving clazz null.
            clazz = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
        } catch (Throwable t) {
            WorkLogger.getInstance().error(TAG, "Invalid class: " + workerClassName, t);
        }

        ListenableWorker worker = null;
        if (clazz != null) {
            try {
                // Only a constructor taking exactly (Context, WorkerParameters) is looked up, so a
                // class without one makes this fail and null is returned.
                Constructor<? extends ListenableWorker> constructor = clazz.getDeclaredConstructor(Context.class, WorkerParameters.class);
                worker = constructor.newInstance(appContext, workerParameters);
            } catch (Throwable e) {
                WorkLogger.getInstance().error(TAG, "Could not instantiate " + workerClassName, e);
            }
        }

        // A worker instance may run only once, so an already-used instance is an error, while a
        // null result passes through to the caller.
        if (worker != null && worker.isUsed()) {
            String message = String.format("WorkerFactory (%s) returned an instance of a ListenableWorker (%s) which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.", this.getClass().getName(), workerClassName);
            throw new IllegalStateException(message);

        }

        return worker;
    }
}
