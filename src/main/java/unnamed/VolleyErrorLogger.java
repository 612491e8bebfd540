package unnamed;

import com.android.volley.VolleyError;

public class VolleyErrorLogger implements ErrorCallback {
    public VolleyErrorLogger(Host host) {
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.getMessage();
    }
}
