/*
 * Builds and represents an immutable hash set: the factories feed construct, which drops
 * duplicates in place and returns EmptyImmutableSet.EMPTY, a SingletonImmutableSet or a
 * table-backed EmptyImmutableSet, shrinking the table when many inputs repeat. copyOf reuses a
 * full existing set, serialization round-trips through SerializedForm and copyOfArray, and asList
 * is built once and cached.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.concurrent.LazyInit;
import com.google.j2objc.annotations.RetainedWith;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ImmutableSet<E> extends  AbstractImmutableCollection<E> implements Set<E> {

    /**
     * Built on the first asList call; it is transient, so it is rebuilt after deserialization.
     */
    @LazyInit
    @NullableDecl
    @RetainedWith
    public transient ImmutableList<E> asListCache;

    // Smallest power-of-two table size keeping the load factor at or below 0.7
    public static int chooseTableSize(int setSize) {

        // Sizes below 2 are raised to 2, so the table always has at least 4 slots.
        setSize = Math.max(setSize, 2);

        if (setSize < 751619276) {
            int tableSize;

            // Starts at twice the highest power of two not above setSize - 1 and doubles while 0.7
            // of it is under setSize; for 3, highestOneBit(2) is 2, giving 4, and since 2.8 < 3 it
            // doubles to 8.
            for (tableSize = Integer.highestOneBit(setSize - 1) << 1; tableSize * 0.7 < setSize; tableSize <<= 1) {}

            return tableSize;
        }

        // From the first bound up, sizes below 1073741824 get that fixed table size; larger ones
        // go to checkArgument with "collection too large".
        DensityUtils.checkArgument(setSize < 1073741824, "collection too large");
        return 1073741824;
    }

    /**
     * Works in place: unique elements among the first n are packed to the front of the array and
     * the rest of that range is nulled, so callers pass an array they own.
     */
    public static <E> ImmutableSet<E> construct(int n, Object... elements) {

        if (n != 0) {
            int i = 0;

            if (n != 1) {
                int tableSize = chooseTableSize(n);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hashCode = 0;
                int uniques = 0;

                while (i < n) {
                    Object element = elements[i];
                    DensityUtils.checkElementNotNull(element, i);
                    int elementHash = element.hashCode();
                    // Linear probing: a slot holding a different element moves the index on by
                    // one, wrapping through the mask; an equal element ends the probe unstored.
                    int j = DensityUtils.spreadHash(elementHash);

                    while (true) {
                        int index = j & mask;
                        Object value = table[index];

                        if (value == null) {
                            elements[uniques] = element;
                            table[index] = element;
                            // The hash code is summed from unique elements only and handed to the
                            // resulting set.
                            hashCode += elementHash;
                            uniques++;
                            break;
                        } else if (!value.equals(element)) {
                            j++;
                        } else {
                            break;
                        }
                    }

                    i++;
                }

                Arrays.fill(elements, uniques, n, null);

                if (uniques == 1) {
                    Object element = elements[0];
                    return new SingletonImmutableSet<>(element, hashCode);
                } else if (chooseTableSize(uniques) < tableSize / 2) {
                    return construct(uniques, elements);
                } else {
                    int len = elements.length;
                    // The array is trimmed only when fewer than about three quarters of its length
                    // are unique; for length 8 the cutoff is 4 + 2 = 6.
                    boolean isSignificantlyDuplicated = uniques < (len >> 1) + (len >> 2);
                    Object[] uniqueElements = isSignificantlyDuplicated ? Arrays.copyOf(elements, uniques) : elements;
                    return new EmptyImmutableSet<>(uniqueElements, hashCode, table, mask, uniques);
                }
            } else {
                Object element = elements[0];
                return new SingletonImmutableSet<>(element);
            }
        } else {
            return (ImmutableSet<E>) EmptyImmutableSet.EMPTY;
        }
    }

    public static <E> ImmutableSet<E> copyOf(Collection<? extends E> elements) {

        // A non-sorted ImmutableSet that is not a partial view is returned as is instead of being
        // copied.
        if (
                elements instanceof ImmutableSet &&
                        !(elements instanceof SortedSet)) {
            final ImmutableSet<E> set =
                    (ImmutableSet<E>) elements;
            final boolean test =
                    set.isPartialView();

            if (!test) {
                return set;
            }
        }

        final Object[] array =
                elements.toArray();

        return construct(
                array.length,
                array);
    }

    public static <E> ImmutableSet<E> copyOfArray(E[] elements) {
        int n = elements.length;
        if (n != 0) {
            if (n != 1) {
                // Cloned because construct compacts the array in place and must not alter the
                // caller's array.
                return construct(elements.length, (Object[]) elements.clone());
            } else {
                Object element = elements[0];
                return new SingletonImmutableSet<>(element);
            }
        } else {
            return (ImmutableSet<E>) EmptyImmutableSet.EMPTY;
        }
    }

    public static <E> ImmutableSet<E> empty() {

        return (ImmutableSet<E>) EmptyImmutableSet.EMPTY;
    }

    public static <E> ImmutableSet<E> ofThree(
            final E e1,
            final E e2,
            final E e3) {

        return construct(
                3,
                e1,
                e2,
                e3);
    }

    @Override
    public ImmutableList<E> asList() {
        ImmutableList<E> result = this.asListCache;
        if (result == null) {
            result = this.createAsList();
            this.asListCache = result;
        }

        return result;
    }

    @Override
    public boolean equals(@NullableDecl Object object) {

        if (object == this) {
            return true;

        } else {
            // Two ImmutableSets that both report fast hash codes with different values are unequal
            // without comparing elements; otherwise SetUtils.equalsImpl decides.
            return object instanceof ImmutableSet
                    && this.isHashCodeFast()
                    && ((ImmutableSet)object).isHashCodeFast()
                    && this.hashCode() != object.hashCode() ? false : SetUtils.equalsImpl(this, object);
        }
    }

    @Override
    public int hashCode() {

        return SetUtils.hashCodeImpl(this);
    }

    @Override
    public Iterator iterator() {

        return newIterator();
    }

    public ImmutableList<E> createAsList() {

        return ImmutableList.fromArray(this.toArray());
    }

    @Override
    public Object writeReplace() {

        return new SerializedForm(this.toArray());
    }

    /**
     * The base answer is false, which disables the hash shortcut in equals.
     */
    public boolean isHashCodeFast() {

        return false;
    }

    public static class SerializedForm implements Serializable {

        public static final long serialVersionUID = 0L;

        public final Object[] elements;

        public SerializedForm(final Object[] elements) {

            super();

            this.elements = elements;
        }

        /**
         * Deserialization rebuilds the set from the stored elements via copyOfArray, which clones
         * the array first.
         */
        public Object readResolve() {

            return ImmutableSet.copyOfArray(this.elements);
        }
    }

    public static class Builder<E> extends  AbstractImmutableCollection.ArrayBuilder<E> {

        public int hashCodeSum;

        @NullableDecl
        public Object[] hashTable;

        public Builder() {

            super(4);
        }

        @CanIgnoreReturnValue
        public Builder<E> add(final E element) {

            // A null element throws NullPointerException through throw null.
            if (element == null)
                throw null;

            if (this.hashTable != null) {

                final int tableSize =
                        ImmutableSet.chooseTableSize(this.size);

                // Hashing is used only while the table needed for the current size fits the
                // existing one; otherwise the table is dropped and adds just append.
                if (tableSize <= this.hashTable.length) {

                    final int mask =
                            this.hashTable.length - 1;

                    final int hash =
                            element.hashCode();

                    for (int i = DensityUtils.spreadHash(hash); ; ++i) {

                        final int index =
                                i & mask;
                        final Object[] table =
                                this.hashTable;
                        final Object endOfChain =
                                table[index];

                        if (endOfChain == null) {

                            table[index] = element;
                            this.hashCodeSum += hash;

                            super.addElement(element);

                            return this;
                        }

                        // An equal element is already present, so the builder returns without
                        // adding it.
                        if (endOfChain.equals(element))
                            break;
                    }

                    return this;
                }
            }

            this.hashTable =
                    null;

            super.addElement(element);

            return this;
        }
    }
}
