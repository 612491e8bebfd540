package unnamed;

import org.json.JSONArray;

/**
 * Saves the rows of a vector page under its cache key, off the UI thread.
 */
public class JsonArrayTask implements Runnable {
    public final DiscoverCache cache;
    public final JSONArray rows;
    public final String key;

    public JsonArrayTask(DiscoverCache cache, JSONArray rows, String key) {
        this.cache = cache;
        this.rows = rows;
        this.key = key;
    }

    @Override
    public void run() {
        cache.saveRows(key, rows);
    }
}
