package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed getconfig request reaches the holder's callback as a null result.
 */
public class ConfigErrorListener implements Response.ErrorListener {
    public final ResultHolder owner;

    public ConfigErrorListener(ResultHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ResultHolder.Callback2 callback = owner.callback;
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
