/*
 * Callback for a receipt request's success response or failure status.
 */
package unnamed;

public interface ReceiptCallback {
    void onSuccess(String response);

    void onFailure(int statusCode, String response, Throwable throwable);
}
