/*
 * Acts as a Volley error listener for requests; the constructor keeps no state from its argument.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public class VolleyErrorListener implements Response.ErrorListener {
    public VolleyErrorListener(MarkerHolder sender) {}

    @Override
    public void onErrorResponse(VolleyError error) {
        error.getMessage();
    }
}
