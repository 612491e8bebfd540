/*
 * Generic store of values by string key, with getValue exposing a T and putParcelable taking a
 * Parcelable without any key.
 */
package unnamed;

import android.os.Parcelable;

public interface KeyValueStore<T> {
    T getValue();
    Integer getInt(String key);
    Long getLong(String key);
    String getString(String key);
    void putString(String key, String value);
    void putParcelable(Parcelable parcelable);
    void putLong(String key, Long value);
    boolean getBoolean(String key, boolean def);
    boolean contains(String key);
}
