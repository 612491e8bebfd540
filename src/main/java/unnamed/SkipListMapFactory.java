/*
 * Supplies a new, empty ConcurrentSkipListMap on each get; the constructor argument is not kept.
 */
package unnamed;

import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapFactory implements Factory {

  public SkipListMapFactory(TypeAdapterResolver typeAdapterResolver) {

  }


  @Override
  public Object get() {
    return new ConcurrentSkipListMap<>();
  }
}
