/*
 * Implements vf1 by returning the stored value from a, ignoring the tf1 argument.
 */
package unnamed;

public final class ConstantSupplier implements vf1 {

    public final Object value;

    public ConstantSupplier(final Object value) {
        this.value = value;
    }

    @Override
    public final Object a(final tf1 function) {
        return this.value;
    }
}
