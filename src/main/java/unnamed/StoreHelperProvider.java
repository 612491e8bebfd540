/*
 * Builds a new StoreHelper on each get call, pulling a context, a name and a size from three
 * providers at call time rather than at construction.
 */
package unnamed;

import android.content.Context;

public final class StoreHelperProvider implements Provider3 {
  public final Provider3<Context> contextProvider;
  public final Provider3<String> nameProvider;
  public final Provider3<Integer> sizeProvider;

  public StoreHelperProvider(Provider3<Context> contextProvider, Provider3<String> nameProvider, Provider3<Integer> sizeProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.sizeProvider = sizeProvider;
  }

  @Override
  public Object get() {
    Context context = contextProvider.get();
    String name = nameProvider.get();
    // Unboxing the Integer throws NullPointerException if the size provider returns null.
    int maxStorageKb = sizeProvider.get();
    return new StoreHelper(context, name, maxStorageKb);
  }
}
