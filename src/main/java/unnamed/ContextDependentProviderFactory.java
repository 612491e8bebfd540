/*
 * Builds a fresh ContextServices each time get is called, from a Context and two AdLoader values
 * taken from the three providers it was given.
 */
package unnamed;

import android.content.Context;

public final class ContextDependentProviderFactory implements Provider3 {
    public final Provider3<Context> contextProvider;
    public final Provider3<AdLoader> firstDependencyProvider;
    public final Provider3<AdLoader> secondDependencyProvider;

    public ContextDependentProviderFactory(Provider3<Context> contextProvider, Provider3<AdLoader> firstDependencyProvider, Provider3<AdLoader> secondDependencyProvider) {
        this.contextProvider = contextProvider;
        this.firstDependencyProvider = firstDependencyProvider;
        this.secondDependencyProvider = secondDependencyProvider;
    }

    @Override
    public Object get() {
        // Each get asks every provider again, so the result holds whatever they return at that
        // moment, and a provider that yields another type makes these casts throw.
        Context context = (Context) this.contextProvider.get();
        AdLoader adLoader = (AdLoader) this.firstDependencyProvider.get();
        AdLoader adLoader2 = (AdLoader) this.secondDependencyProvider.get();
        return new ContextServices(context, adLoader, adLoader2);
    }
}
