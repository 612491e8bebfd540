/*
 * Adds no members to ResultFunction; it only declares four parameter types, P1 to P4, and a result
 * type R.
 */
package unnamed;

public interface QuadFunction<P1, P2, P3, P4, R> extends ResultFunction<R> {
}
