package unnamed;

/**
 * An interface implemented by types that can supply a single return value.
 */
public interface ValueSupplier<R> extends ResultFunction<R> {
  /**
   * The only method this interface adds to ResultFunction.
   */
  R getValue();
}
