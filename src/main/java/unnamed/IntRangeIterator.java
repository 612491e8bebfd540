/*
 * Steps from first toward end by step, yielding end itself as the final value and treating a first
 * already past end in the step's direction as empty.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * An [Iterator] over a sequence of values of type [Int].
 */
public final class IntRangeIterator extends BaseIntIterator {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int nextValue;

    public IntRangeIterator(int first, int end, int step) {
        this.step = step;
        this.end = end;
        this.hasMore = step > 0 ? first <= end : first >= end;
        this.nextValue = this.hasMore ? first : end;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        // Example: 0 to 6 by 2 yields 0, 2, 4, then 6, which clears hasMore.
        if (value == this.end) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = value + this.step;
        }

        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
}
