package unnamed;

import org.json.JSONObject;

/**
 * Holds a JSON result listener in a public, replaceable field.
 * Holds one JSON result callback. The field can be replaced after construction.
 * Each constructor sets only its own field (listener or callback); the other stays null.
 */
public class JsonCallbackHolder {

    public JsonListener listener;
    public JsonCallback callback;

    public JsonCallbackHolder(JsonListener listener) {
        this.listener = listener;
    }

    public JsonCallbackHolder(JsonCallback callback) {
        this.callback = callback;
    }

    public interface JsonListener {
        void onResult(JSONObject object);
    }

    public interface JsonCallback {
        /**
         * Receives the parsed JSON object.
         */
        void onResult(JSONObject object);
    }

}
