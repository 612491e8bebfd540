/*
 * Holds two maps from component keys to providers and returns one of them, selected by a boolean
 * flag.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ComponentRegistry {
    public final Map<ComponentKey, ComponentProvider<?>> unscopedRegistrations = new HashMap<>();
    public final Map<ComponentKey, ComponentProvider<?>> scopedRegistrations = new HashMap<>();

    /**
     * Passing true returns scopedRegistrations and false returns unscopedRegistrations; the caller
     * gets the live map itself.
     */
    public final Map<ComponentKey, ComponentProvider<?>> getRegistrations(boolean rootOnly) {
        return rootOnly ? scopedRegistrations : unscopedRegistrations;
    }
}
