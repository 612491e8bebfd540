/*
 * Holds a static LruCache from string keys to Typeface objects, capped at four entries.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.LruCache;

public final class TypefaceCache {

    public static final TypefaceCache instance = null;
    public static final LruCache<String, Typeface> cache;

    static {

        cache = new LruCache<String, Typeface>(4);
    }
}
