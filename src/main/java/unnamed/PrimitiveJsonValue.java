/*
 * Holds one JSON primitive as a Boolean, Number or String and converts between these forms on
 * request. Equality and hashing go by numeric value rather than boxed type, so integral kinds
 * compare as longs and other numbers as doubles.
 */
package unnamed;

import java.math.BigInteger;

public final class PrimitiveJsonValue extends JsonValue {
    public final Object value;

    public PrimitiveJsonValue(Boolean bool) {
        // throw null raises NullPointerException, so a null argument never reaches the field.
        if (bool == null) {
            throw null;
        }
        this.value = bool;
    }

    public PrimitiveJsonValue(Number number) {
        if (number == null) {
            throw null;
        }
        this.value = number;
    }

    public PrimitiveJsonValue(String string) {
        if (string == null) {
            throw null;
        }
        this.value = string;
    }

    public boolean getAsBoolean() {
        Object value = this.value;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values go through their string form, so only a case-insensitive "true"
        // yields true; the number 1 yields false.
        return Boolean.parseBoolean(getAsString());
    }

    public Number getAsNumber() {
        Object o = this.value;

        // Strings are wrapped in StringNumber rather than parsed here.
        return o instanceof String ? new StringNumber((String) this.value) : (Number) this.value;
    }

    public String getAsString() {
        Object value = this.value;
        if (value instanceof Number)
            return getAsNumber().toString();
        else if (value instanceof Boolean) return ((Boolean) value).toString();
        else return (String) value;
    }

    public static boolean isIntegral(PrimitiveJsonValue primitive) {
        Object v = primitive.value;
        if (v instanceof Number) {
            Number num = (Number) v;
            return num instanceof BigInteger
                    || num instanceof Long
                    || num instanceof Integer
                    || num instanceof Short
                    || num instanceof Byte;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (PrimitiveJsonValue.class != obj.getClass()) {
            return false;
        } else {
            PrimitiveJsonValue other = (PrimitiveJsonValue) obj;
            if (value == null) {
                return other.value == null;
            } else if (isIntegral(this) && isIntegral(other)) {
                return getAsNumber().longValue() == other.getAsNumber().longValue();
            } else if (value instanceof Number && other.value instanceof Number) {
                double a = getAsNumber().doubleValue();
                double b = other.getAsNumber().doubleValue();
                // Other number pairs compare as doubles, e.g. Double 1.0 equals Integer 1; two
                // NaNs count as equal although NaN == NaN is false.
                return a == b || Double.isNaN(a) && Double.isNaN(b);
            } else {
                // Mixed kinds fall here, so String "1" does not equal Integer 1.
                return value.equals(other.value);
            }
        }
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            // Folds the long's high half into its low half, as Long.hashCode does; Integer 5
            // hashes to 5.
            return (int) (value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }
}
