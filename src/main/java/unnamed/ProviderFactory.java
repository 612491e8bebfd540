/*
 * Ignores its resolver and returns a new GenericContainer from each create call.
 */
package unnamed;

public class ProviderFactory implements Factory {
    public ProviderFactory(TypeAdapterResolver resolver) {
        /* no-op */
    }

    @Override
    public Object create() {
        return new GenericContainer<Object>();
    }
}
