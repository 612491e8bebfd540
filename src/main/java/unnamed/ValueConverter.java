/*
 * Converts a value into a JsonValue, given a reflection Type and a VersionVector.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueConverter<T>
{
  public abstract JsonValue convert(T time, Type unit, VersionVector src);
}
