/*
 * Volley listener that casts each response to JSONObject and passes it to the holder's
 * JsonListener. The listener is read when the response arrives and skipped if it is null.
 */
package unnamed;

import org.json.JSONObject;
import com.android.volley.Response;

public class JsonCallbackAdapter2 implements Response.Listener {
    public final JsonCallbackHolder listener;

    public JsonCallbackAdapter2(JsonCallbackHolder holder) {
        this.listener = holder;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObj = (JSONObject) response;
        JsonCallbackHolder.JsonListener jsonListener = listener.listener;
        if (jsonListener != null) {
            jsonListener.onResult(jsonObj);
        }
    }

}
