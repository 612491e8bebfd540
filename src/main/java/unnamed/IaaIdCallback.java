/*
 * Receives a JSON result: a null result sends an all-null page event to the stored listener, and
 * any other result goes with the activity and listener to the shared IaaAdManager instance.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

public final class IaaIdCallback implements JsonCallbackHolder.JsonListener {
    public final CommonLib.IaaWebViewClient listener;
    public final Activity activity;

    public IaaIdCallback(final CommonLib.IaaWebViewClient listener, final Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onResult(final JSONObject response) {
        "Get IAA with ID, response = ".concat(String.valueOf(response));
        if (response == null) {
            // A null listener is skipped here but is passed as is to handleResponse below.
            if (this.listener != null) {
                this.listener.onPageEvent(null, null, null);
            }
        } else {
            IaaAdManager.instance.handleResponse(this.activity, response, this.listener);
        }
    }
}
