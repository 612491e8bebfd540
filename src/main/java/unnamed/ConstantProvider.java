/*
 * Provider that returns AppSettings.INSTANCE after passing it to DensityUtils.checkNotNull;
 * InstanceHolder keeps one shared provider instance.
 */
package unnamed;

public final class ConstantProvider implements Provider3 {
    public static final class InstanceHolder {
        public static final ConstantProvider INSTANCE = new ConstantProvider();
    }
    @Override
    public Object get() {
        AppSettings settings = AppSettings.INSTANCE;
        DensityUtils.checkNotNull(settings, "Cannot return null from a non-@Nullable @Provides method");
        return settings;
    }
}
