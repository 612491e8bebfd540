/*
 * Volley error listener whose handler only calls getMessage on the error; the constructor does not
 * keep its Host argument.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VolleyErrorLogger implements Response.ErrorListener {
    public VolleyErrorLogger(Host host) {
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.getMessage();
    }
}
