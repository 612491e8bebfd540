/*
 * Logs the result of sending a receipt for one notification. Success is logged at debug level with
 * the notification id, and failure at error level with the status code and response body.
 */
package unnamed;

public class ReceiptListener extends ErrorCallback {
    public final String notificationId;

    public ReceiptListener(NotificationHost context, String notificationID) {
        notificationId = notificationID;
    }

    @Override
    public void onSuccess(String message) {
        Logger3.log(Logger3.LogLevel.DEBUG, "Receive receipt sent for notificationID: " + this.notificationId, null);
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        Logger3.log(Logger3.LogLevel.ERROR, "Receive receipt failed with statusCode: " + statusCode + " response: " + response, null);
    }
}
