package unnamed;

/**
 * Passes the given throwable on to {@link LocalStore#rethrow(Throwable)}.
 */
public final class RethrowingErrorHandler implements LocalStore.Function {

  public static final RethrowingErrorHandler INSTANCE = new RethrowingErrorHandler();

  private RethrowingErrorHandler() {}

  @Override
  public final Object apply(Object o) {
    LocalStore.rethrow((Throwable) o);
    // This line is reached only if rethrow returns, and throwing null then raises
    // NullPointerException.
    throw null;
  }
}
