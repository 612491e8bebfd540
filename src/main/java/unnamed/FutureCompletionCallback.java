package unnamed;

import java.util.concurrent.CancellationException;

/**
 * One-argument callback that mirrors a job's outcome onto the future in wrapper.c. A null
 * throwable requires that future to be done already, a CancellationException cancels it, and any
 * other error goes to l after one level of cause is unwrapped. It returns fc2.a.
 */
public final class FutureCompletionCallback extends ze2 implements fe2 {
    public final jq wrapper;

    @Override
    public Object invoke(Object obj) {
        Throwable error = (Throwable) obj;
        if (error == null) {
            if (!this.wrapper.c.isDone()) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
        } else if (error instanceof CancellationException) {
            this.wrapper.c.cancel(true);
        } else {
            ju future = this.wrapper.c;
            Throwable cause = error.getCause();
            if (cause != null) {
                error = cause;
            }
            future.l(error);
        }
        return fc2.a;
    }

    public FutureCompletionCallback(jq jobFuture) {
        super(1);
        this.wrapper = jobFuture;
    }
}
