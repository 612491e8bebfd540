package unnamed;

import com.android.volley.VolleyError;

/**
 * The constructor argument is not kept. The error message is read and dropped.
 */
public class VolleyErrorLogger2 implements RequestListeners.ErrorListener {

    public VolleyErrorLogger2(JsonCallbackHolder2 jsonCallbackHolder2) {
        
    }

    @Override
    public void onError(VolleyError error) {
        error.getMessage();
    }
}
