/*
 * Base error callback whose failure and message hooks do nothing unless a subclass overrides them.
 */
package unnamed;

public abstract class ErrorCallback {
    public void onFailure(int statusCode, String response, Throwable throwable) {
    }

    public void onMessage(String message) {
    }
}
