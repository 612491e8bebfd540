/*
 * Tears down all cache entries in one pass: each entry is flagged closed, its Closeable values are
 * closed, and the entries are cleared.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CloseableCache2 {

    public final HashMap<String, CacheEntry> entries = new HashMap<>();

    /**
     * Marks every entry closed, closes its closeable values and clears it, then removes all entries.
     */
    public final void closeAll() {
        for (CacheEntry entry : entries.values()) {
            entry.closed = true;
            Map<String, Object> values = entry.values;
            if (values != null) {
                // Closing happens while holding the value map's lock.
                synchronized (values) {
                    for (Object value : entry.values.values()) {
                        if (value instanceof Closeable) {
                            try {
                                ((Closeable) value).close();
                            } catch (IOException e) {
                                // A failed close stops the pass with an unchecked exception,
                                // leaving later entries open and the map uncleared.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
            entry.clear();
        }
        entries.clear();
    }
}
