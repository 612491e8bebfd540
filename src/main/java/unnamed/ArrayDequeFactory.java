/*
 * Factory returning a new empty ArrayDeque on each call; its resolver argument is ignored.
 */
package unnamed;

import java.util.ArrayDeque;

public class ArrayDequeFactory implements Factory {
  public ArrayDequeFactory(TypeAdapterResolver context) {}

  @Override
  public Object create() {
    return new ArrayDeque<>();
  }
}
