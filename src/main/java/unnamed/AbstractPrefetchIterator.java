/*
 * Iterates by prefetching one value through computeNext into nextValue; state records whether a
 * value is cached, the sequence is done, or a fetch threw. hasNext fetches only when nothing is
 * cached, and next returns and clears the cached value.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.NoSuchElementException;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class AbstractPrefetchIterator<T> extends AbstractPrefetchBase<T> {

    public State state = State.NOT_READY;
    @NullableDecl
    public T nextValue;

    @Override
    @CanIgnoreReturnValue
    public final boolean hasNext() {

        if (this.state == State.FAILED) {

            throw new IllegalStateException();
        }

        // Ordinal 0 is READY and 2 is DONE; NOT_READY falls through to a fetch.
        switch (this.state.ordinal()) {

            case 0: {

                return true;
            }

            case 2: {

                return false;
            }
        }

        // FAILED stays set if computeNext throws, so every later hasNext throws.
        this.state =
                State.FAILED;
        this.nextValue =
                computeNext();

        // Only computeNext leaving state DONE ends iteration.
        if (this.state !=
                State.DONE) {

            this.state =
                    State.READY;

            return true;
        }

        return false;
    }

    @Override
    @CanIgnoreReturnValue
    public final T next() {

        if (!hasNext()) {

            throw new NoSuchElementException();
        }

        this.state =
                State.NOT_READY;

        final T result =
                this.nextValue;

        this.nextValue =
                null;

        return result;
    }

    public abstract T computeNext();

    public enum State {

        READY,
        NOT_READY,
        DONE,
        FAILED;

        State() {
        }
    }
}
