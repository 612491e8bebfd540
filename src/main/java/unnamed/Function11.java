/*
 * Declares an eleven-type-parameter function type whose only members come from Supplier of its
 * result R.
 */
package unnamed;

public interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R>
    extends Supplier<R> {}
