/*
 * Holds an error code, message and cause so that the report to an ErrorCallback can be run later
 * as a Runnable, with run passing all three to onFailure.
 */
package unnamed;

public final class ErrorDispatchTask implements Runnable {
    public final ErrorCallback listener;
    public final int code;
    public final String message;
    public final Throwable cause;

    public ErrorDispatchTask(ErrorCallback errorCallback, int code, String message, Throwable cause) {
        this.listener = errorCallback;
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public void run() {
        this.listener.onFailure(this.code, this.message, this.cause);
    }
}
