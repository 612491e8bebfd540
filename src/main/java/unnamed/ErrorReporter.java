package unnamed;

import android.util.Log;

import com.bugsnag.android.Bugsnag;

/**
 * Reports caught exceptions: each one is logged and handed to the error manager (Bugsnag), which
 * delivers it with the user and device data it keeps.
 */
public class ErrorReporter {
    public static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Throwable throwable) {
        Log.w("ErrorReporter", throwable);
        // Before the application has started the error manager there is nothing to deliver to.
        try {
            Bugsnag.notify(throwable);
        } catch (IllegalStateException notStarted) {
            Log.w("ErrorReporter", "error manager not started");
        }
    }
}
