package unnamed;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Answer of an IAA action log: nothing is done with it but logging.
 */
public class ActionResponseListener implements Response.Listener<JSONObject> {
    public final Host host;

    public ActionResponseListener(Host host) {
        this.host = host;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("IaaActionLog", String.valueOf(response));
    }
}
