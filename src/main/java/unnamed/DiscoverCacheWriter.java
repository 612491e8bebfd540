package unnamed;

import org.json.JSONArray;

/**
 * Saves the rows of the Discover page (key "discover"), off the UI thread.
 */
public class DiscoverCacheWriter implements Runnable {
    public final DiscoverCache cache;
    public final JSONArray rows;

    public DiscoverCacheWriter(DiscoverCache cache, JSONArray rows) {
        this.cache = cache;
        this.rows = rows;
    }

    @Override
    public void run() {
        cache.saveRows("discover", rows);
    }
}
