package unnamed;

/**
 * Holds one Config, fixed at construction; the builder starts with a null config.
 */
public final class Wrapper {

  public final Config config;

  public Wrapper(Config config) {
    this.config = config;
  }

  /** Returns a new builder for {@link Wrapper}. */
  public static Builder builder() {
    return new Builder();
  }

  /** A builder for {@link Wrapper}. */
  public static final class Builder {

    public Config config = null;
  }
}
