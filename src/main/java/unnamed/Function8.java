/*
 * Carries seven parameter types and result R, adding no members.
 */
package unnamed;

public interface Function8<P1, P2, P3, P4, P5, P6, P7, R> extends ResultFunction<R> {}
