/*
 * Combines a source key and a signature key into one cache key whose equality, hash and disk
 * digest all depend on both parts.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * A class that wraps a source key and signature key for the resulting data.
 */
public final class DataCacheKey implements CacheKey2 {
  public final CacheKey2 sourceKey;
  public final CacheKey2 signature;

  public DataCacheKey(CacheKey2 sourceKey, CacheKey2 signature) {
    this.sourceKey = sourceKey;
    this.signature = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof DataCacheKey) {
      DataCacheKey other = (DataCacheKey) o;
      return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = sourceKey.hashCode();
    result = 31 * result + signature.hashCode();
    return result;
  }


  @Override
  public String toString() {
    return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Feeds the source digest before the signature's, so the order of the two parts matters to the
    // disk key.
    sourceKey.updateDiskCacheKey(messageDigest);
    signature.updateDiskCacheKey(messageDigest);
  }
}
