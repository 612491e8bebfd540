/*
 * Provider that returns the same value given at construction on every get call.
 */
package unnamed;

public final class ConstantProvider2<T> implements Provider3<T> {
    public final T value;

    public ConstantProvider2(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
