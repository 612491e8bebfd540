/*
 * When run, converts the bundle to JSON, wraps it as the single element of an array and passes
 * that array to Logger3.send with both flags false.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;

public final class SendBundleRunnable implements Runnable {
    public final Bundle bundle;

    public SendBundleRunnable(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void run() {
        JSONArray gpsArray = new JSONArray();
        gpsArray.put(ApiRequests.bundleToJson(this.bundle));
        Logger3.send(gpsArray, false, false);
    }

}
