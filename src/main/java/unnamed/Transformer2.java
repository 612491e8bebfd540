package unnamed;

/**
 * Single-method function from an input to a result.
 */
public interface Transformer2<I, O> {
    O apply(I task);
}
