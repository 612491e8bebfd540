/*
 * Base for handlers that act on a JSON payload and answer through a ReceiptCallback, with access
 * to the ActionHost given at construction.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonHandler {

    public final ActionHost handler;

    public JsonHandler (ActionHost handler) {
        this.handler = handler;
    }

    public abstract void handle(JSONObject data, ReceiptCallback callback);
}
