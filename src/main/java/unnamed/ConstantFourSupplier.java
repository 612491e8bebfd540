/*
 * Every get call returns the boxed integer 4, and Holder keeps one shared instance.
 */
package unnamed;

public final class ConstantFourSupplier implements Provider3 {
    public static final class Holder {
        public static final ConstantFourSupplier INSTANCE = new ConstantFourSupplier();
    }

    @Override
    public Object get() {
        int value = NsRecord.value;
        return 4;
    }
}
