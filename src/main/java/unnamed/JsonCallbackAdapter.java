/*
 * Volley response listener that casts each response to a JSONObject and forwards it to the owner's
 * callback, read at delivery time and skipped when null.
 */
package unnamed;

import org.json.JSONObject;
import com.android.volley.Response;

public class JsonCallbackAdapter implements Response.Listener {
    public final ResultHolder owner;

    public JsonCallbackAdapter(ResultHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject data = (JSONObject) response;
        ResultHolder.Callback2 callback = this.owner.callback;
        if (callback != null) {
            callback.onResult(data);
        }
    }
}
