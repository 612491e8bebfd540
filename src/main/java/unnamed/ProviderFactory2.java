/*
 * Supplies a new ProvidedComponent on each get, checked to be non-null, while InstanceHolder keeps
 * one shared factory.
 */
package unnamed;

public final class ProviderFactory2 implements Factory2 {

  @Override
  public Object get() {
    ProvidedComponent instance = new ProvidedComponent();
    NullChecks.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /** Holds the shared instance of this factory. */
  public static final class InstanceHolder {
    public static final ProviderFactory2 INSTANCE = new ProviderFactory2();
  }
}
