/*
 * A key with no content: every EmptyKey equals every other EmptyKey, and all of them share the
 * class's hash code, so hashing agrees with equals.
 */
package unnamed;

public final class EmptyKey extends Key {
  /** Default instance. */
  public static final EmptyKey INSTANCE = new EmptyKey();

  @Deprecated
  public EmptyKey() {}

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof EmptyKey;
  }

  @Override
  public int hashCode() {
    return EmptyKey.class.hashCode();
  }
}
