/*
 * Adapts an Android LruCache of bitmaps keyed by URL to Volley's ImageLoader cache interface; the
 * cache field must be assigned before either method is called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;
import com.android.volley.toolbox.ImageLoader;

public class ImageCache implements ImageLoader.ImageCache {

    public LruCache<String, Bitmap> cache;

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
