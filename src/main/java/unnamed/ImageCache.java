package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The cache field starts null and must be assigned before use.
 */
public class ImageCache implements ResponseCache.BitmapCache {

    public LruCache<String, Bitmap> cache;

}
