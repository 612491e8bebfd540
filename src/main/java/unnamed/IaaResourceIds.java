/*
 * Holds a single compile-time int constant, which is inlined into every class that reads it.
 */
package unnamed;

public final class IaaResourceIds {
    public static final int need_check_app_ids = 2130903047;
}
