package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Hands the getiaa answer to the holder's callback, read at delivery time.
 */
public class IaaDataSuccessListener implements Response.Listener<JSONObject> {
    public final JsonCallbackHolder holder;

    public IaaDataSuccessListener(JsonCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(JSONObject response) {
        JsonCallbackHolder.JsonCallback callback = holder.callback;
        if (callback != null) {
            callback.onResult(response);
        }
    }
}
