package unnamed;

import android.graphics.Bitmap;

/**
 * An interface for an object pool for Bitmaps.
 */
public interface BitmapPool {

    /**
     * Pool contract only; reuse rules belong to implementations.
     */
    void put(Bitmap bitmap);

    void trimToSize(int level);

    void clearMemory();

    Bitmap getDirty(int outWidth, int outHeight, Bitmap.Config config);

    Bitmap get(int outWidth, int outHeight, Bitmap.Config config);

}
