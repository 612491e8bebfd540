package unnamed;

import org.json.JSONObject;

/**
 * Holds one JSON result callback. The field can be replaced after construction.
 */
public class JsonCallbackHolder{
    public interface JsonCallback {
        /**
         * Receives the parsed JSON object.
         */
        void onResult(JSONObject object);
    }
    public JsonCallback callback;
    public JsonCallbackHolder(JsonCallback callback) {
        this.callback = callback;
    }

}
