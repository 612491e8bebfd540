/*
 * Stores app settings in the "MY_SETTING" file, mirrored by an in-memory map. Getters read only
 * the map. Setters update the map at once and post a commit to one background thread. Large
 * strings go to a second, uncached file that is written on the same thread. Virtual-currency
 * values live in a third file written directly with apply(). All of this goes through a lazily
 * built singleton, and the Context of the first call decides which files it opens.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Preferences {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly initialized
     * object.
     */
    public static volatile Preferences instance;

    /**
     * Only settings is mirrored in cache; largeDataSettings is read from the file on each call.
     */
    public SharedPreferences settings = null;
    public SharedPreferences largeDataSettings = null;

    // In-memory copy of the "MY_SETTING" values
    public Map<String, Object> cache = new HashMap<>();

    /**
     * Bound to a single HandlerThread, so every commit to both files runs off the caller's thread
     * in the order it was posted.
     */
    public Handler worker;

    @SuppressLint("ApplySharedPref")
    public static void putString(Context context, final String lKey, final String value) {
        if (context == null) return;
        final Preferences instance = getInstance(context);
        instance.cache.put(lKey, value);

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.putString(lKey, value);
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    /**
     * Reads only the cache. A value of another type under the key returns the default; for
     * example, an Integer 5 stored there yields defaultValue.
     */
    public static String getString(Context context, String lKey, String defaultValue) {
        if (context == null) return defaultValue;
        Preferences instance = getInstance(context);
        if (instance.cache.containsKey(lKey)) {
            Object obj = instance.cache.get(lKey);
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        return defaultValue;
    }

    @SuppressLint("ApplySharedPref")
    public static void putBoolean(Context context, final String lKey, final boolean value) {
        if (context == null) return;
        final Preferences instance = getInstance(context);
        instance.cache.put(lKey, value);

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.putBoolean(lKey, value);
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    public static boolean getBoolean(Context context, String lKey, boolean defaultValue) {
        if (context == null) return defaultValue;
        Preferences instance = getInstance(context);
        if (instance.cache.containsKey(lKey)) {
            Object obj = instance.cache.get(lKey);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
        }
        return defaultValue;
    }

    @SuppressLint("ApplySharedPref")
    public static void putInt(Context context, final String lKey, final int value) {
        if (context == null) return;
        final Preferences instance = getInstance(context);
        instance.cache.put(lKey, value);

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.putInt(lKey, value);
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    /**
     * There is no conversion between number types: after putLong("k", 3L), getInt("k", 0) returns
     * 0.
     */
    public static int getInt(Context context, String lKey, int defaultValue) {
        if (context == null) return defaultValue;
        Preferences instance = getInstance(context);
        if (instance.cache.containsKey(lKey)) {
            Object obj = instance.cache.get(lKey);
            if (obj instanceof Integer) {
                return (int) obj;
            }
        }
        return defaultValue;
    }

    @SuppressLint("ApplySharedPref")
    public static void putLong(Context context, final String lKey, final long value) {
        if (context == null) return;
        final Preferences instance = getInstance(context);
        instance.cache.put(lKey, value);

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.putLong(lKey, value);
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    public static long getLong(Context context, String lKey, long defaultValue) {
        if (context == null) return defaultValue;
        Preferences instance = getInstance(context);
        if (instance.cache.containsKey(lKey)) {
            Object obj = instance.cache.get(lKey);
            if (obj instanceof Long) {
                return (long) obj;
            }
        }
        return defaultValue;
    }

    /**
     * A missing key gives "[]", which parses to an empty array. Text that is not a JSON array
     * returns null.
     */
    public static JSONArray getJsonArray(Context context, String lKey) {
        if (context == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(getString(context, lKey, "[]"));
            return jsonArray;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return null;
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void putJsonArray(Context context, final String lKey, final JSONArray value) {
        // Stored as text, so getString on the same key returns the serialized array. A null array
        // is ignored.
        if (context == null || value == null) return;
        final Preferences instance = getInstance(context);
        instance.cache.put(lKey, value.toString());

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.putString(lKey, value.toString());
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    /**
     * Returns the cached set object itself, so changing it changes the cached copy. Returns null
     * when the key is missing or the value cannot be cast.
     */
    public static HashSet<String> getStringSet(Context context, String lKey) {
        if (context == null) return null;
        Preferences instance = getInstance(context);
        if (instance.cache.containsKey(lKey)) {
            try {
                return (HashSet<String>) instance.cache.get(lKey);
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    @SuppressLint("ApplySharedPref")
    public static void putStringSet(Context context, final String lKey, final HashSet<String> value) {
        if (context == null) return;
        final Preferences instance = getInstance(context);
        instance.cache.put(lKey, value);

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.putStringSet(lKey, value);
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    /**
     * Reads the file directly, so a putLargeString still queued on the worker is not visible yet.
     */
    public static String getLargeString(Context context, String lKey, String defaultValue) {
        if (context == null) return defaultValue;
        Preferences instance = getInstance(context);
        return instance.largeDataSettings.getString(lKey, defaultValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void putLargeString(Context context, final String lKey, final String value) {
        if (context == null) return;
        final Preferences instance = getInstance(context);

        Runnable putAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.largeDataSettings.edit();
                editor.putString(lKey, value);
                editor.commit();
            }
        };
        instance.worker.post(putAction);
    }

    @SuppressLint("ApplySharedPref")
    public static void remove(Context context, final String lKey) {
        if (context == null) return;
        final Preferences instance = getInstance(context);
        // Removed from the cache at once, so hasKey and contains report false before the file
        // commit runs.
        instance.cache.remove(lKey);

        Runnable removeAction = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = instance.settings.edit();
                editor.remove(lKey);
                editor.commit();
            }
        };
        instance.worker.post(removeAction);
    }

    /**
     * Checks the same map as contains, so a key whose write is still pending already counts.
     */
    public static boolean hasKey(Context context, String lKey) {
        if (context == null)
            return false;

        Preferences instance = getInstance(context);
        return instance.cache.containsKey(lKey);
    }

    /**
     * The context is used only by the call that creates the instance. The object is fully
     * initialized through the local variable before it is published.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    Preferences created = new Preferences();
                    created.init(context);
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * The thread is started before its looper is taken for the worker. If copying the saved values
     * fails, the cache starts empty and every getter returns its default.
     */
    public final void init(Context context) {
        HandlerThread handlerThread = new HandlerThread("SharedPreferenceHandlerThread");
        handlerThread.start();
        worker = new Handler(handlerThread.getLooper());

        settings = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        largeDataSettings = context.getSharedPreferences("LARGE_DATA_SETTING", Context.MODE_PRIVATE);

        try {
            cache.putAll(settings.getAll());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /** The file the virtual-currency state is kept in (enabled, deposit, promotions, expenditures, bought items, banner removal). */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("VIRTUAL_CURRENCY", Context.MODE_PRIVATE);
    }

    /** Stores the virtual-currency promotions (a JSON object as text). */
    public static void setPromotions(Context context, String json) {
        // These setters use apply() on the virtual-currency file directly, bypassing the cache and
        // the worker, so the cached getters never see these keys.
        getPreferences(context).edit().putString("promotion", json).apply();
    }

    /** Stores the items that can be bought with coins (a JSON object as text). */
    public static void setExpenditures(Context context, String json) {
        getPreferences(context).edit().putString("expenditures", json).apply();
    }

    /** Stores the items the user has bought with coins, themes under "appTheme" (a JSON object as text). */
    public static void setBoughtExpenditures(Context context, String json) {
        getPreferences(context).edit().putString("boughtExpenditures", json).apply();
    }

    /** Stores whether the user has bought the removal of banner ads. */
    public static void setRemoveBannerAd(Context context, boolean removed) {
        getPreferences(context).edit().putBoolean("removeBannerAd", removed).apply();
    }

    /**
     * Whether a value is stored under lKey (also one written but not yet saved to the file).
     */
    public static boolean contains(Context context, String lKey) {
        // A null context returns false.
        if (context == null) return false;
        Preferences instance = getInstance(context);
        return instance.cache.containsKey(lKey);
    }
}
