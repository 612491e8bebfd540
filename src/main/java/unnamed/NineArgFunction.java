/*
 * Marks a nine-parameter function type; it declares nothing beyond Supplier.
 */
package unnamed;

public interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends Supplier<R> {
}
