/*
 * Volley error listener built with a JsonCallbackHolder; on a failed request it reads the
 * VolleyError's message.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public class VolleyErrorLogger2 implements Response.ErrorListener {

    public VolleyErrorLogger2(JsonCallbackHolder jsonCallbackHolder2) {
        
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.getMessage();
    }
}
