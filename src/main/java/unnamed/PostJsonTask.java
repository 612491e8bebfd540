/*
 * Wraps one POST of params to url as a Runnable for a thread or executor; run passes callback and
 * a fixed 120000 argument to ApiRequests.sendRequest.
 */
package unnamed;

import org.json.JSONObject;

public final class PostJsonTask implements Runnable {

    public final String url;
    public final JSONObject params;
    public final ErrorCallback callback;

    public PostJsonTask(String url, JSONObject params, ErrorCallback callback) {

        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequests.sendRequest(this.url, "POST", this.params, this.callback, 120000, null);
    }
}
