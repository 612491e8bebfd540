/*
 * Holds a URL, the input stream read from it, and a task that yields a Bitmap; close passes the
 * stream to a helper and ignores any NullPointerException it throws.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.internal.firebase_messaging.zzm;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.io.InputStream;
import java.net.URL;

public class BitmapUrlFetcher implements Closeable {
    public final URL url;
    public volatile InputStream inputStream;
    public Task<Bitmap> bitmapTask;

    @Override
    public void close() {
        try {
            zzm.zza(inputStream);
        } catch (NullPointerException ignored) {

        }
    }

    public BitmapUrlFetcher(URL url) {
        this.url = url;
    }
}
