package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON request sent on behalf of a Host (the IAA action log).
 */
public class ActionLogRequest extends JsonObjectRequest {
    public final Host host;

    public ActionLogRequest(Host host, int method, String url, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, JSONObject body) {
        super(method, url, body, listener, errorListener);
        this.host = host;
    }
}
