/*
 * Adapts an Android PersistableBundle to the KeyValueStore interface. Each typed put and get
 * forwards to a single bundle field, which putParcelable can swap out wholesale and getValue hands
 * back as is.
 */
package unnamed;

import android.os.Parcelable;
import android.os.PersistableBundle;

public class BundleWrapper implements KeyValueStore {

    public PersistableBundle bundle;

    public BundleWrapper() {
        bundle = new PersistableBundle();
    }

    @Override
    public void putString(String key, String val) {
        bundle.putString(key, val);
    }

    @Override
    public void putLong(String key, Long val) {
        // Unboxes val, so passing null throws NullPointerException instead of storing anything.
        bundle.putLong(key, val);
    }

    @Override
    public void putParcelable(Parcelable val) {
        // Replaces the whole store rather than adding to it, so keys written earlier are dropped.
        // A Parcelable that is not a PersistableBundle fails here with ClassCastException.
        bundle = (PersistableBundle) val;
    }

    @Override
    public Long getLong(String key) {
        // Missing keys come back as 0, not null, so callers must check contains to tell absent
        // from zero; getInt behaves the same way.
        return bundle.getLong(key);
    }

    @Override
    public Object getValue() {
        return bundle;
    }
    @Override
    public Integer getInt(String key) {
        return bundle.getInt(key);
    }

    @Override
    public boolean contains(String key) {
        return bundle.containsKey(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        return bundle.getString(key);
    }
}
