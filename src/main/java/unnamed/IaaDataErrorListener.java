package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed getiaa request reaches the holder's callback as a null result.
 */
public class IaaDataErrorListener implements Response.ErrorListener {
    public final JsonCallbackHolder holder;

    public IaaDataErrorListener(JsonCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        JsonCallbackHolder.JsonCallback callback = holder.callback;
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
