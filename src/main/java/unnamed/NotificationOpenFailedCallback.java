/*
 * Error callback that logs a failed notification-opened request with its status code, response and
 * exception.
 */
package unnamed;

public final class NotificationOpenFailedCallback extends ErrorCallback {
    public NotificationOpenFailedCallback() {
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        Logger3.logHttpError("sending Notification Opened Failed", statusCode, throwable, response);
    }
}
