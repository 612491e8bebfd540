/*
 * Pairs a string key with a Long value, storing a boolean as 1 for true and 0 for false. Equality
 * and hash code use both fields, and a null value matches only another null value.
 */
package unnamed;

public class KeyLongPair {
    public Long value;
    public String key;

    public KeyLongPair(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public KeyLongPair(String key, boolean value) {
        this.key = key;
        this.value = value == true ? 1L: 0L;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof KeyLongPair)) {
            return false;
        }
        KeyLongPair that = (KeyLongPair) object;
        // A null key makes equals, and also hashCode, throw NullPointerException.
        if (!key.equals(that.key)) {
           return false;
        } else if (value != null ? !value.equals(that.value) : that.value != null) {
          return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + (value != null ? value.hashCode(): 0);
        return result;
    }
}
