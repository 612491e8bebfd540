/*
 * Names a typed setting by a non-empty key and carries its default value plus an updater that
 * takes key bytes, a value and a MessageDigest. Identity rests on the key alone. equals and
 * hashCode ignore the default and the updater, so two options with the same key are
 * interchangeable in sets and maps.
 */
package unnamed;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {

  /**
   * Ignores all its arguments; of() gives this one instance to every option it builds, through an
   * unchecked cast.
   */
  public static final CacheKeyUpdater<Object> NO_OP_UPDATER = new CacheKeyUpdater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
  };

  public static <T> Option<T> of(String key, T value) {
    return new Option<>(key, value, Option.<T>defaultKeyUpdater());
  }

  public final T defaultValue;
  public final CacheKeyUpdater<T> updater;
  public final String key;

  public volatile byte[] cachedKeyBytes;

  public Option(String key, T defaultValue, CacheKeyUpdater<T> persister) {
    // An empty key is rejected here, and the updater is then passed to DensityUtils.checkNotNull
    // before it is stored.
    if (TextUtils.isEmpty(key)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.key = key;
    this.defaultValue = defaultValue;
    DensityUtils.checkNotNull(persister, "Argument must not be null");
    this.updater = persister;
  }

  @SuppressWarnings("unchecked")
  private static <T> CacheKeyUpdater<T> defaultKeyUpdater() {
    return (CacheKeyUpdater<T>) NO_OP_UPDATER;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" +
        "key='" + key + '\'' +
        '}';
  }

  public interface CacheKeyUpdater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

}
