/*
 * Keeps one process-wide Volley request queue backed by a disk cache in the app's cache directory,
 * under "volley", and the HttpURLConnection stack. getInstance creates the manager on its first
 * call and stores the given context statically; later calls return the same instance and ignore
 * their context. The queue is built in getRequestQueue and started once, when it is first created.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;

public class VolleyManager {

    public static VolleyManager instance;
    public RequestQueue requestQueue;
    public static Context appContext;

    public VolleyManager(Context appContext) {
        // appContext must be set here because getRequestQueue, called on the next line, reads it.
        VolleyManager.appContext = appContext;
        requestQueue = getRequestQueue();
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        new HashMap<String, String>();
        new HashMap<String, String>();
        Handler h = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The cache directory comes from the application context rather than from whichever
            // context was passed in.
            Context applicationContext = appContext.getApplicationContext();
            BasicNetwork hurlStack = new BasicNetwork(new HurlStack());
            File serviceVolleyGlobal = new File(applicationContext.getCacheDir(), "volley");
            RequestQueue queue = new RequestQueue(new DiskBasedCache(serviceVolleyGlobal), hurlStack);
            // Stops any running dispatchers, then starts one cache dispatcher and every network
            // dispatcher of the pool.
            queue.start();
            requestQueue = queue;
        }
        return requestQueue;
    }
}
