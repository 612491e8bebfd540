/*
 * Decodes a network response body to a String and hands it to a listener. cancel() clears the
 * listener under a lock, so a delivery that reads it afterwards finds none and drops the response.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class StringResponseRequest extends NetworkRequest {

    public RequestResponse.Listener<String> listener;

    /**
     * Guards only listener, which cancel() writes and deliverResponse() reads.
     */
    public final Object lock = new Object();

    public StringResponseRequest(int method, String url, RequestResponse.Listener<String> listener, RequestResponse.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (this.lock){
            this.listener = null;
        }
    }

    @Override
    public void deliverResponse(Object response) {
        final String data = (String)response;
        RequestResponse.Listener<String> currentListener;
        synchronized (this.lock){
            // The listener is copied under the lock and called outside it, so onResponse never
            // runs while the lock is held.
            currentListener = this.listener;
        }
        if (currentListener != null) {
            currentListener.onResponse(data);
        }
    }

    @Override
    public RequestResponse<String> parseNetworkResponse(NetworkResponse networkResponse) {
        String parsed;
        try {
            // The charset comes from the response headers, defaulting to ISO-8859-1. An
            // unsupported name falls back to the platform default charset.
            parsed = new String(networkResponse.data, DensityUtils.parseCharset(networkResponse.headers, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(networkResponse.data);
        }
        // The cache entry built from the response headers is returned alongside the decoded text.
        final ResponseCache.Entry cacheEntry = DensityUtils.parseCacheHeaders(networkResponse);
        return new RequestResponse<String>(parsed, cacheEntry);
    }

}
