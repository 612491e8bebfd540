/*
 * Singleton function that passes its input, cast to Throwable, to EventStore.throwFailure.
 */
package unnamed;

public final class ThrowingFunction implements EventStore.Function {
    public static final ThrowingFunction INSTANCE = new ThrowingFunction();

    private ThrowingFunction() {
    }

    @Override
    public final Object apply(Object input) {
        EventStore.throwFailure((Throwable) input);
        // Satisfies the Object return type; reached only if throwFailure returns.
        throw null;
    }
}
