/*
 * Comparator that orders Comparable values largest first, shared through the single instance
 * field.
 */
package unnamed;

import java.util.Comparator;

public final class ReverseNaturalOrder implements Comparator {

    public static final ReverseNaturalOrder instance =
            new ReverseNaturalOrder();

    @Override
    public int compare(final Object a, final Object b) {

        final Comparable<Object> left = (Comparable<Object>) a;
        final Comparable<Object> right = (Comparable<Object>) b;

        Intrinsics.checkNotNullParameter(left, "a");
        Intrinsics.checkNotNullParameter(right, "b");

        // The arguments are swapped, so compare(1, 2) returns 2.compareTo(1), a positive value,
        // which places 2 first.
        return right.compareTo(left);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {

        // Reversing yields NaturalOrderComparator.instance.
        return (Comparator<Comparable<Object>>) (Comparator) NaturalOrderComparator.instance;
    }
}
