/*
 * Deprecated sub-interface of LifecycleOwner that declares getLifecycle, returning a Lifecycle.
 */
package unnamed;

@Deprecated
public interface LegacyLifecycleOwner extends LifecycleOwner {
    Lifecycle getLifecycle();
}
