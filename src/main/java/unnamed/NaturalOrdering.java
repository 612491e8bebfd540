/*
 * Singleton ordering that casts both values to Comparable and returns their own compareTo. A null
 * on either side throws NullPointerException, and reverse hands out
 * NaturalReverseOrdering.INSTANCE.
 */
package unnamed;

import java.io.Serializable;

public final class NaturalOrdering extends Ordering implements Serializable {
  public static final NaturalOrdering INSTANCE = new NaturalOrdering();

  @Override
  public int compare(Object left, Object right) {
    Comparable leftValue = (Comparable) left;
    Comparable rightValue = (Comparable) right;
    if (leftValue == null) {
      throw new NullPointerException();
    }
    if (rightValue == null) {
      throw new NullPointerException();
    }
    return leftValue.compareTo(rightValue);
  }

  @Override
  public Ordering reverse() {
    return NaturalReverseOrdering.INSTANCE;
  }

  /**
   * Deserialization yields the shared INSTANCE again rather than a new object.
   */
  private Object readResolve() {
    return INSTANCE;
  }

  @Override
  public String toString() {
    return "Ordering.natural()";
  }

  public static final long serialVersionUID = 0L;
}
