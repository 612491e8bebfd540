/*
 * Singleton ordering whose reverse is NaturalOrdering.INSTANCE; readResolve keeps that single
 * instance after deserialization.
 */
package unnamed;

import java.io.Serializable;

/**
 * Orders comparable values in the reverse of their natural order. A null left value is rejected.
 */
public final class NaturalReverseOrdering extends Ordering implements Serializable {
  public static final NaturalReverseOrdering INSTANCE = new NaturalReverseOrdering();

  @Override
  public int compare(Object o1, Object o2) {
    Comparable left = (Comparable) o1;
    Comparable right = (Comparable) o2;
    if (left == null) {
      throw new NullPointerException();
    }
    // Identical references give 0 without calling compareTo. Otherwise the arguments are swapped,
    // so compare(1, 2) is 2.compareTo(1), which is positive, and 2 sorts first. A null right value
    // throws from compareTo.
    return (left == right)
        ? 0
        : right.compareTo(left);
  }

  @Override
  public Ordering reverse() {
    return NaturalOrdering.INSTANCE;
  }

  private Object readResolve() {
    return INSTANCE;
  }

  @Override
  public String toString() {
    return "Ordering.natural().reverse()";
  }

  public static final long serialVersionUID = 0L;
}
