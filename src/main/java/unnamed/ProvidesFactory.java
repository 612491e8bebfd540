/*
 * Provider that builds a new Dependency on each get call; InstanceHolder keeps one shared factory,
 * created when that nested class is first used.
 */
package unnamed;

public final class ProvidesFactory implements Provider3 {
    @Override
    public Object get() {
        Dependency dependency = new Dependency();
        Preconditions.checkNotNull(dependency, "Cannot return null from a non-@Nullable @Provides method");
        return dependency;
    }

    public static final class InstanceHolder {
        public static final ProvidesFactory instance = new ProvidesFactory();
    }
}
