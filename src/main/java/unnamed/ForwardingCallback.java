/*
 * Adapts an ErrorCallback to a ReceiptCallback: failures are passed on with status code, message
 * and cause unchanged, and each incoming message is reported to the ReceiptCallback as a success.
 */
package unnamed;

public class ForwardingCallback extends ErrorCallback {
    public final ReceiptCallback callback;

    public ForwardingCallback(OutcomesHost outcomesHost, ReceiptCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable cause) {
        callback.onFailure(statusCode, message, cause);
    }

    @Override
    public void onMessage(String msg) {
        callback.onSuccess(msg);
    }
}
