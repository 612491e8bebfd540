/*
 * A Factory that returns a new, empty, insertion-ordered LinkedHashSet on every create call.
 */
package unnamed;

import java.util.LinkedHashSet;

public class LinkedHashSetProvider implements Factory {

  public LinkedHashSetProvider(TypeAdapterResolver declaringFactory) {

  }

  @Override
  public Object create() {
    return new LinkedHashSet<>();
  }
}
