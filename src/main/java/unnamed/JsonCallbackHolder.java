package unnamed;

import org.json.JSONObject;

/**
 * Holds a JSON result listener in a public, replaceable field.
 */
public class JsonCallbackHolder {

    public JsonListener listener;

    public JsonCallbackHolder(JsonListener listener) {
        this.listener = listener;
    }

    public interface JsonListener {
        void onResult(JSONObject object);
    }

}
