/*
 * Number that keeps its text and parses it again on each conversion. Equality and hashing compare
 * the text, so "1.0" and "1" are unequal.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

/**
 * A number backed by a string.
 *
 */
public final class StringNumber extends Number {
  public final String value;

  /** @param value must not be null */
  public StringNumber(String value) {
    this.value = value;
  }

  /**
   * Serialization writes a BigDecimal in place of this object, so reading it back yields a
   * BigDecimal.
   */
  private Object writeReplace() throws ObjectStreamException {
    return new BigDecimal(value);
  }

  @Override public double doubleValue() {
    return Double.parseDouble(value);
  }

  @Override public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof StringNumber) {
      StringNumber that = (StringNumber) obj;
      return this.value == that.value || this.value.equals(that.value);
    }
    return false;
  }

  @Override public float floatValue() {
    return Float.parseFloat(value);
  }

  @Override public int hashCode() {
    return value.hashCode();
  }

  /**
   * "3000000000" fails parseInt; parseLong succeeds, and the cast keeps the low 32 bits, giving
   * -1294967296. "1.5" reaches BigDecimal and gives 1. Text that is not a number throws
   * NumberFormatException.
   */
  @Override public int intValue() {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      try {
        return (int) Long.parseLong(value);
      } catch (NumberFormatException ignored) {
      }
      return new BigDecimal(value).intValue(); // decimals and values beyond long range
    }
  }

  @Override public long longValue() {
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      return new BigDecimal(value).longValue(); // decimals and values beyond long range
    }
  }

  @Override public String toString() {
    return value;
  }
}
