/*
 * Map from long keys to objects, kept as two parallel arrays sorted by key so lookups use binary
 * search. Entries whose value is TOMBSTONE count as absent; gc compacts them away and runs lazily
 * when needsGc is set, before growing the arrays or before size and valueAt read positions. put
 * appends directly when the key is larger than every stored key and otherwise defers to insert,
 * which overwrites, reuses a tombstoned slot or shifts the tail right. Capacity comes from
 * ObjectUtils.idealArraySize, and growing copies both arrays in full.
 */
package unnamed;

public class LongObjectMap<E> implements Cloneable {
    /**
     * Sentinel value marking a slot as empty without shifting the arrays; getOrDefault treats it
     * as a missing key, insert may reuse its slot, and gc removes it.
     */
    public static final Object TOMBSTONE = new Object();

    /**
     * While true, gc runs before the arrays grow and before size() or valueAt read, so positions
     * then refer to live entries only.
     */
    public boolean needsGc = false;
    /**
     * Number of used slots in keys and values, tombstoned ones included until gc runs; slots at or
     * beyond it hold nothing meaningful.
     */
    public int size;
    /**
     * Ascending over the first size entries; every binarySearch call depends on that order.
     */
    public long[] keys;
    public Object[] values;

    public LongObjectMap() {
        // The starting capacity is whatever idealArraySize returns for 10, which may be larger
        // than 10.
        int initialCapacity = ObjectUtils.idealArraySize(10);
        keys = new long[initialCapacity];
        values = new Object[initialCapacity];
    }

    public void put(long key, E value) {
        // Fast path: when the key is larger than the last stored key it can be appended with no
        // search or shift; e.g. keys [3, 7] and put(9) store 9 at position 2 and make size 3.
        if (size == 0 || key > keys[size - 1]) {
            // Compacting tombstones first may free room at the end and avoid growing the arrays.
            if (needsGc && size >= keys.length) {
                gc();
            }

            int pos = size;
            if (pos >= keys.length) {
                // Grows to idealArraySize(size + 1); both arrays are copied in full so positions
                // stay the same.
                int newCapacity = ObjectUtils.idealArraySize(pos + 1);

                long[] newKeys = new long[newCapacity];
                Object[] newValues = new Object[newCapacity];

                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                System.arraycopy(values, 0, newValues, 0, values.length);

                keys = newKeys;
                values = newValues;
            }

            keys[pos] = key;
            values[pos] = value;
            size = pos + 1;
            return;
        }
        // Keys equal to or smaller than the last stored key go through binary search, so the order
        // holds and an existing key is overwritten instead of duplicated.
        insert(key, value);
    }

    public void clear() {
        // Values are nulled so the map stops referencing them; keys are left as they are because
        // size 0 hides them.
        int count = size;
        Object[] v = values;

        for (int i = 0; i < count; i++) {
            v[i] = null;
        }

        size = 0;

        needsGc = false;
    }

    @Override
    public LongObjectMap<E> clone() {
        LongObjectMap<E> clone = null;
        try {
            // The arrays are copied, but the stored value objects are shared between the original
            // and the clone.
            clone = (LongObjectMap<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            // Reaching this would mean Object.clone refused a class that implements Cloneable.
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Moves live entries to the front in their original order: truePosition is the next slot to
     * write. E.g. values [A, TOMBSTONE, B] with keys [1, 2, 3] become values [A, B, null] with
     * keys [1, 3], and size becomes 2.
     */
    public final void gc() {
        int count = size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int truePosition = 0;
        for (int position = 0; position < count; ++position) {
            Object value = values[position];
            if (value != TOMBSTONE) {
                if (position != truePosition) {
                    keys[truePosition] = keys[position];
                    values[truePosition] = value;
                    values[position] = null;
                }
                ++truePosition;
            }
        }
        needsGc = false;
        size = truePosition;
    }

    public E get(long key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(long key, E valueIfKeyNotFound) {
        // binarySearch returns the key's index when found, or the bitwise complement of the
        // insertion point, which is negative, when not.
        int index = ObjectUtils.binarySearch(keys, size, key);
        // A tombstoned slot still holds its key, so a hit there is reported as not found.
        if (index >= 0 && values[index] != TOMBSTONE) {
            return (E) values[index];
        } else {
            return valueIfKeyNotFound;
        }
    }

    /**
     * Puts a key in sorted position: overwrite on an exact hit, reuse a tombstone at the insertion
     * point, or else shift the tail right by one after optional compaction and growth.
     */
    public void insert(long key, E value) {
        int index = ObjectUtils.binarySearch(keys, size, key);
        if (index >= 0) {
            // An exact hit is overwritten, which also revives a tombstoned entry for the same key.
            values[index] = value;
        } else {
            index = ~index;
            // A tombstone at the insertion point can take the key without breaking the order; e.g.
            // keys [2, 5, 8] with 5 tombstoned and insert(4): the search gives insertion point 1,
            // and slot 1 becomes key 4 with no shift.
            if (index < size && values[index] == TOMBSTONE) {
                keys[index] = key;
                values[index] = value;
                return;
            }

            if (needsGc && size >= keys.length) {
                gc();
                // gc moves entries, so the insertion point is searched again on the compacted
                // arrays.
                index = ~ObjectUtils.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int newCapacity = ObjectUtils.idealArraySize(size + 1);
                long[] newKeys = new long[newCapacity];
                Object[] newValues = new Object[newCapacity];
                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                System.arraycopy(values, 0, newValues, 0, values.length);

                keys = newKeys;
                values = newValues;
            }

            // Opens the slot by moving entries index to size-1 one place right; e.g. size 3 and
            // index 1 move two entries, while index equal to size moves none.
            if (size - index != 0) {
                System.arraycopy(keys, index, keys, index + 1, size - index);
                System.arraycopy(values, index, values, index + 1, size - index);
            }

            keys[index] = key;
            values[index] = value;
            size++;
        }
    }

    public int size() {
        // Compacting first makes the count exclude tombstoned entries.
        if (needsGc) {
            gc();
        }

        return size;
    }

    /**
     * Takes a storage position, not a key; it is only meaningful for positions below size().
     */
    public E valueAt(int index) {
        if (needsGc) {
            gc();
        }

        return (E) values[index];
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        // Sizes the builder with an estimate of 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (needsGc) {
                gc();
            }

            long key = keys[i];
            buffer.append(key);
            buffer.append('=');

            E value = valueAt(i);
            // A map that contains itself prints a placeholder instead of recursing into its own
            // toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }
}
