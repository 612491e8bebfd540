/*
 * Handles a request error for one cache key: it removes that key's in-flight entry from the owning
 * cache, records the error on it and passes it to batchResponse.
 */
package unnamed;

import com.android.volley.VolleyError;

public class CacheErrorListener implements ResponseCallbacks.ErrorCallback {
    public final ResponseCache owner;
    public final String key;

    public CacheErrorListener(ResponseCache owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ResponseCache owner = this.owner;
        String key = this.key;
        ResponseCache.CacheEntry entry = owner.inFlightEntries.remove(key);
        // The entry is removed before the null check, so a second error for the same key finds
        // nothing and does nothing.
        if (entry != null) {
            entry.error = error;
            owner.batchResponse(key, entry);
        }
    }
}
