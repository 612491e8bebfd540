package unnamed;

import com.android.volley.VolleyError;

/**
 * Receives Volley errors; the message is read and no action is taken.
 */
public class VolleyErrorListener implements VolleyResponse.ErrorCallback {
    public VolleyErrorListener(RequestSender sender) {}

    @Override
    public void onErrorResponse(VolleyError error) {
        error.getMessage();
    }
}
