/*
 * Orders Map.Entry objects by passing only their keys to the wrapped comparator, so values are
 * ignored and entries with equal keys compare as 0.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class KeyComparator implements Comparator {
  public final Comparator comparator;

  public KeyComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  @Override
  public int compare(Object o1, Object o2) {
    Map.Entry entry1 = (Map.Entry) o1;
    Map.Entry entry2 = (Map.Entry) o2;
    return comparator.compare(entry1.getKey(), entry2.getKey());
  }
}
